package mango.star.risingsun.AD;

import android.content.Context;

import io.dcloud.application.DCloudApplication;

public class Application extends DCloudApplication{

    /**
     * Built here with new, so it is a separate object from the application Android starts.
     */
    static Application application = new Application();
    Context context;

    public Application(){

    }

    public static Application getInstance(){
        return application;
    }

    public Context getContext(){
        context = this;
        return context;
    }

}
