/*
 * Dagger module that turns the base address given at construction into one shared ApiService.
 * Retrofit decodes JSON with Gson, returns RxJava observables and sends every call through the
 * OkHttp client from OkHttpUtil.
 */
package education.baby.com.babyeducation.models;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import education.baby.com.babyeducation.models.network.OkHttpUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service on the server address the application passes in.
 */
@Module
public class ApiServiceModule {

    /**
     * Retrofit requires a base address with a path part to end in a slash.
     */
    private String baseUrl;

    public ApiServiceModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Provides
    @Singleton
    ApiService provideApiService() {
        // @Singleton builds this once per component, so every caller shares one Retrofit instance
        // and one client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpUtil.getOkHttpClient())
                .build();
        return retrofit.create(ApiService.class);
    }
}
