package cn.evsato.meitian.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

//Glide注解处理器据此在本包生成GlideApp
@GlideModule
public final class MeitianGlideModule extends AppGlideModule {
}
