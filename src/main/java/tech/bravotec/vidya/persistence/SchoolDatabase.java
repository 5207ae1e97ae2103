/*
 * Room database that exposes the app's nine DAOs through one lazily created, process-wide
 * instance. Callers get the database from getInstance and then reach each table through its DAO
 * getter.
 */
package tech.bravotec.vidya.persistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class SchoolDatabase extends RoomDatabase {

    /**
     * Holds the single database instance, created on the first getInstance call and reused after
     * that.
     */
    private static SchoolDatabase instance;

    public abstract PostDao getPostDao();

    public abstract CommentDao getCommentDao();

    public abstract StudentDao getStudentDao();

    public abstract SubjectDao getSubjectDao();

    public abstract GradeDao getGradeDao();

    public abstract OnlineFileDao getOnlineFileDao();

    public abstract MessengerDao getMessengerDao();

    public abstract UserDao getUserDao();

    public abstract GenericProfileDao getGenericProfileDao();

    /**
     * synchronized means concurrent first calls still build only one instance. The application
     * context is used so that no Activity context is kept alive for the life of the database.
     * fallbackToDestructiveMigration drops and recreates the tables when no migration path fits a
     * schema version change, so local rows are lost in that case.
     */
    public static synchronized SchoolDatabase getInstance(Context context){
        if(instance == null){
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    SchoolDatabase.class,DATABASE_NAME).fallbackToDestructiveMigration().build();
        }
        return instance;
    }

    /**
     * clearAllTables deletes the rows of every entity table but keeps the schema.
     */
    public void clearDb() {
        instance.clearAllTables();
    }

    /**
     * File name of the SQLite database on the device.
     */
    public static final String DATABASE_NAME = "kv_db";

    /**
     * Adds userId to posts with default -1, so existing rows meet the NOT NULL constraint. It then
     * creates userProfile with only its id key; that table must exist before the three ALTER
     * statements add the nullable TEXT columns fields, children and subjects.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE posts " + " ADD COLUMN userId INTEGER NOT NULL DEFAULT -1");
            database.execSQL("CREATE TABLE IF NOT EXISTS `userProfile` (`id` INTEGER NOT NULL DEFAULT -1, primary key(`id`) ) ");
            database.execSQL("ALTER TABLE userProfile "+" ADD COLUMN fields TEXT");
            database.execSQL("ALTER TABLE userProfile "+" ADD COLUMN children TEXT");
            database.execSQL("ALTER TABLE userProfile "+" ADD COLUMN subjects TEXT");
        }
    };
}
