/*
 * Dagger module exposing the Context passed in and a singleton UserManager. provideUserManager
 * gets its Context from provideContext.
 */
package education.baby.com.babyeducation.models;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {

    private Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    UserManager provideUserManager(Context context) {
        return new UserManager(context);
    }
}
