package com.sollavex.model.entity.version;

/**
 * 最新版本信息（AppLatestVersionWarp的content）
 */
public class AppLatestVersion {
}
