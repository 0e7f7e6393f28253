/*
 * Sets up process-wide services when the app starts. It keeps the application context for static
 * access and initializes shared preferences, the Retrofit client with the base URL, and Fresco,
 * then inserts a default profile image row. MultiDex is installed in attachBaseContext, which runs
 * before onCreate.
 */
package com.camera.latte;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.camera.latte.http.UrlConfig;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.utils.Constant;
import com.camera.latte.utils.SharedPrefUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // getContext returns null until this call runs.
        init(getApplicationContext());

        SharedPrefUtil.init(this);

        RetrofitUtil.init(UrlConfig.BASE_URL);
        Fresco.initialize(this);

        // 在sqlite中预先插入照片素材数据
        ProfileImage profileImage = new ProfileImage(Constant.DEFAULT_PROFILE_ID,
                "https://www.latte-assets.example/latte_aligned/52b7b47b5f807e04db2367b6b6a6a082.jpg");
        ProfileImageRepository profileImageRepository = ProfileImageRepository.getInstance(this);
        profileImageRepository.insertIgnore(profileImage);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded during the setup
        // there.
        MultiDex.install(this);
    }

    public static void init(Context context){
        mContext = context;
    }
    /**
     * Returns whatever init last stored.
     */
    public static Context getContext(){
        return mContext;
    }
}
