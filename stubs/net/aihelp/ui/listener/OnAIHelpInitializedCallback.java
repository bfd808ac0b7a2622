// Stand-in for the AIHelp customer-support SDK's OnAIHelpInitializedCallback: told whether init succeeded.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
  void onAIHelpInitialized(boolean success, String message);
}
