// Stand-in for the AIHelp customer-support SDK's PublishCountryOrRegion: the extra regions support can be enabled for.
package net.aihelp.config.enums;

public enum PublishCountryOrRegion {
  IN
}
