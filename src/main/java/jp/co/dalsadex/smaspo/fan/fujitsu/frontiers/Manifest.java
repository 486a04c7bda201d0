/*
 * Holds the application's custom C2D_MESSAGE permission name as one string constant.
 */
package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.dalsadex.smaspo.fan.fujitsu.frontiers.permission.C2D_MESSAGE";
  }
}
