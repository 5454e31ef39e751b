/*
 * Dagger component that joins both modules; its two getters hand out the same singleton
 * UserManager and ApiService each time.
 */
package education.baby.com.babyeducation.models;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, ApiServiceModule.class})
public interface ApplicationComponent {

    UserManager getUserManager();

    ApiService getApiService();
}
