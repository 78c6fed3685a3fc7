/*
 * Gives callers the process-wide Room AppDatabase. The database is built once under the
 * AppDatabase class lock and stored in AppDatabase.instance, and every holder then points at that
 * same object. Holders themselves are cheap and are not cached.
 */
package app.database;

import android.content.Context;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.database.AppDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public class AppDatabaseHolder {

    public final AppDatabase database;

    public static AppDatabaseHolder getInstance(Context context) {
        // Returns a new holder on each call, but its database field is the shared instance.
        return new AppDatabaseHolder(context);
    }

    public AppDatabaseHolder(Context context) {
        Class<AppDatabase> databaseClass = AppDatabase.class;
        AppDatabase instance;
        // Lazily builds the shared database instance, guarded by the class lock.
        synchronized (databaseClass) {
            if (AppDatabase.instance == null) {
                // The application context is used so that the cached database does not keep the
                // caller's context alive. The database file name comes from the app_name string
                // resource.
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), databaseClass,
                        context.getResources().getString(R.string.app_name));
                // If the schema version changes and no migration is supplied, Room drops and
                // recreates the tables, so the stored media rows are lost.
                builder.fallbackToDestructiveMigration();
                // This also makes the assertNotMainThread checks in the DAO pass on the main
                // thread.
                builder.allowMainThreadQueries();
                AppDatabase.instance = (AppDatabase) builder.build();
            }
            instance = AppDatabase.instance;
        }
        database = instance;
    }
}
