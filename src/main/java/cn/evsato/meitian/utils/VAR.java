package cn.evsato.meitian.utils;

import com.mikepenz.materialdrawer.Drawer;

//全局变量
public class VAR {
    /**
     * The goods site's base address, without a trailing slash. It is a setting: the system
     * property meitian.urlHome overrides the default, the goods site on this machine.
     */
    public static String urlHome = System.getProperty("meitian.urlHome", "http://127.0.0.1:8080");

    //侧滑菜单，由MainActivity创建
    public static Drawer result;
}
