/*
 * Declares twenty-one service container classes, ServiceContainer0 through ServiceContainer20,
 * each a direct PluginContainerService subclass with no members of its own. All behavior comes
 * from PluginContainerService, and the classes differ only in name. They are distinct from
 * BundleContainers.ServiceContainer1..50, which reach PluginContainerService through the
 * intermediate ServiceContainer class.
 */
package com.huawei.hae.mcloud.rt.service;

import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerService;

/**
 * 云PaaS容器
 *
 */
public class ServiceContainers {

  /**
   * The semicolon after each class body is an empty declaration and has no effect.
   */
  public static class ServiceContainer0 extends PluginContainerService {};

  public static class ServiceContainer1 extends PluginContainerService {};

  public static class ServiceContainer2 extends PluginContainerService {};

  public static class ServiceContainer3 extends PluginContainerService {};

  public static class ServiceContainer4 extends PluginContainerService {};

  public static class ServiceContainer5 extends PluginContainerService {};

  public static class ServiceContainer6 extends PluginContainerService {};

  public static class ServiceContainer7 extends PluginContainerService {};

  public static class ServiceContainer8 extends PluginContainerService {};

  public static class ServiceContainer9 extends PluginContainerService {};

  public static class ServiceContainer10 extends PluginContainerService {};

  public static class ServiceContainer11 extends PluginContainerService {};

  public static class ServiceContainer12 extends PluginContainerService {};

  public static class ServiceContainer13 extends PluginContainerService {};

  public static class ServiceContainer14 extends PluginContainerService {};

  public static class ServiceContainer15 extends PluginContainerService {};

  public static class ServiceContainer16 extends PluginContainerService {};

  public static class ServiceContainer17 extends PluginContainerService {};

  public static class ServiceContainer18 extends PluginContainerService {};

  public static class ServiceContainer19 extends PluginContainerService {};

  public static class ServiceContainer20 extends PluginContainerService {};

}
