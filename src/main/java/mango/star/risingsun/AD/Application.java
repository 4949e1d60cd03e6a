package mango.star.risingsun.AD;

import android.content.Context;

import io.dcloud.application.DCloudApplication;

public class Application extends DCloudApplication{

    /**
     * The application Android starts from the manifest; the constructor records it.
     */
    static Application application;
    Context context;

    public Application(){
        application = this;
    }

    public static Application getInstance(){
        return application;
    }

    public Context getContext(){
        context = this;
        return context;
    }

}
