/*
 * Holds a player's role and server as six string fields behind plain getters and setters, with no
 * checks on what is set. Every field starts as an empty string, so a getter returns null only
 * after its setter has been handed null.
 */
package com.torrora.android.sdk.bean;

/**
 * The player's role in the game, as submitted to the SDK server and used for payments.
 */
public class QGRoleInfo {
  /**
   * Levels are kept as strings, so no number format or range is enforced.
   */
  private String roleId = "";
  private String roleName = "";
  private String roleLevel = "";
  private String serverId = "";
  private String serverName = "";
  private String vipLevel = "";

  public String getRoleId() { return roleId; }

  public void setRoleId(String roleId) { this.roleId = roleId; }

  public String getRoleName() { return roleName; }

  public void setRoleName(String roleName) { this.roleName = roleName; }

  public String getRoleLevel() { return roleLevel; }

  public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

  public String getServerId() { return serverId; }

  public void setServerId(String serverId) { this.serverId = serverId; }

  public String getServerName() { return serverName; }

  public void setServerName(String serverName) { this.serverName = serverName; }

  public String getVipLevel() { return vipLevel; }

  public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
}
