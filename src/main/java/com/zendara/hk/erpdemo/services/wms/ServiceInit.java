/*
 * Saves a new Setting row with isLogin and isSaveUserName set to 1 and language "zh".
 */
package com.zendara.hk.erpdemo.services.wms;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;

public class ServiceInit {


    public static void appInit(){
        Setting setting=new Setting();
        setting.setIsLogin(1);
        setting.setIsSaveUserName(1);
        setting.setLanguage("zh");
        setting.save();
    }

}
