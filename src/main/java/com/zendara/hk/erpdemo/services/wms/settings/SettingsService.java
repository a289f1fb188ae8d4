/*
 * Keeps the app's stored settings in local ActiveAndroid tables. There is a Setting record holding
 * server host and language, and a list of IpSetting hosts grouped by an integer type. Callers
 * reach the single instance through getSettings, and every read or write goes straight to the
 * tables. Types 0 and 1 are read as print hosts, 2 as scale hosts and 3 as server addresses.
 */
package com.zendara.hk.erpdemo.services.wms.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.activeandroid.query.Select;
import com.zendara.hk.erpdemo.domain.cacheDomain.IpSetting;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.utils.Validate;

import java.util.List;
import java.util.Locale;

public class SettingsService {

    private static SettingsService settings = null;

    private SettingsService() {

    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static SettingsService getSettings() {
        if (settings == null) {
            settings = new SettingsService();
        }

        return settings;
    }

    public Setting getSetting() {
        Select select = new Select();
        // Returns one Setting row, chosen at random when several exist, or null when the table is
        // empty.
        return select.from(Setting.class).orderBy("RANDOM()").executeSingle();
    }


    public void saveSettings(Setting setting) {
        // A blank host leaves UrlConfig.serverHost unchanged, but the setting is saved either way.
        if (!Validate.isBlank(setting.getServerHost())) {
            UrlConfig.serverHost = setting.getServerHost();
        }

        setting.save();
    }


    public List<IpSetting> findPrintHostList() {

        Select select = new Select();
        return select.from(IpSetting.class)
                .where("(type=? or type=?)", 0, 1).execute();
    }

    public List<IpSetting> findServerAddressList() {
        Select select = new Select();
        return select.from(IpSetting.class).where("type=?", 3).execute();
    }


    public List<IpSetting> findScaleHostList() {
        Select select = new Select();
        return select.from(IpSetting.class)
                .where("type=?", 2).execute();
    }


    private IpSetting findIpSetting(String host, int type) {

        Select select = new Select();
        return select.from(IpSetting.class)
                .where("host=? and type=?", host, type).orderBy("RANDOM()").executeSingle();
    }

    /**
     * Deletes at most one row matching both host and type. Nothing happens when no row matches.
     */
    public void removeIpSetting(String host, int type) {
        Select select = new Select();
        IpSetting ipSetting = select.from(IpSetting.class)
                .where("host=? and type=?", host, type).orderBy("RANDOM()").executeSingle();

        if (ipSetting != null) {
            ipSetting.delete();
        }



    }

    public void saveHost(IpSetting ipSetting) {


        // Saves only when no row has the same host and type, so saving a duplicate does nothing.
        if (findIpSetting(ipSetting.getHost(), ipSetting.getType()) == null) {
            ipSetting.save();
        }

    }


    public void setLanguage(Context context, Setting setting) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Only "zh" and "en", in any case, change the locale. Any other language keeps the current
        // locale, yet the configuration is still reapplied and the setting saved.
        if ("zh".equalsIgnoreCase(setting.getLanguage())) {
            config.locale = Locale.CHINESE;
        }

        if ("en".equalsIgnoreCase(setting.getLanguage())) {
            config.locale = Locale.ENGLISH;
        }

        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(config, dm);

        setting.save();
    }
}
