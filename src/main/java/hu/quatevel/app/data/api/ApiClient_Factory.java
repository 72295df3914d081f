/*
 * Supplies ApiClient instances to Dagger: create wraps a provider of AuthInterceptor, and each get
 * call pulls one interceptor from that provider and passes it to newInstance, which calls the
 * ApiClient constructor.
 */
package hu.quatevel.app.data.api;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private ApiClient_Factory(Provider<AuthInterceptor> authInterceptorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
  }

  // Builds a new ApiClient on every call, because this class keeps no result between calls.
  @Override
  public ApiClient get() {
    return newInstance(authInterceptorProvider.get());
  }

  public static ApiClient_Factory create(Provider<AuthInterceptor> authInterceptorProvider) {
    return new ApiClient_Factory(authInterceptorProvider);
  }

  public static ApiClient newInstance(AuthInterceptor authInterceptor) {
    return new ApiClient(authInterceptor);
  }
}
