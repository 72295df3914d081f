/*
 * Supplies the ChargerDao binding to Dagger. get asks the held AppDatabase provider for a database
 * on every call and hands it to DatabaseModule's provider method. The static create and
 * provideChargerDao let callers build the factory or run that method directly.
 */
package hu.quatevel.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.AppDatabase;
import hu.quatevel.app.data.local.ChargerDao;

public final class DatabaseModule_ProvideChargerDaoFactory implements Factory<ChargerDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  private DatabaseModule_ProvideChargerDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChargerDao get() {
    return provideChargerDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideChargerDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideChargerDaoFactory(appDatabaseProvider);
  }

  public static ChargerDao provideChargerDao(AppDatabase appDatabase) {
    // checkNotNullFromProvides throws if the module method returns null, so a caller of get or
    // provideChargerDao never receives null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChargerDao(appDatabase));
  }
}
