/*
 * Builds and opens the app's local SQLite store through Room, and hands out one DAO instance per
 * DAO type. createOpenHelper wires a RoomOpenHelper delegate: it creates the eleven tables on a
 * fresh file, drops them when a destructive migration runs, and checks each table's shape after
 * migrations. Opening the database stores the handle in mDatabase and starts the invalidation
 * tracker, which watches the same eleven tables. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO getter creates its implementation lazily, once,
 * under the database's own lock, so all callers share that instance.
 */
package tech.bravotec.vidya.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's SchoolDatabase: version 31, one table per entity, with the columns the DAO implementations
 * read and write. The conversations table keys rows on the room hash (conversationId) and keeps the
 * last message as JSON; the messages table holds every message, the last ones included.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SchoolDatabase_Impl extends SchoolDatabase {
  // Stays null until getPostDao first runs; volatile so a thread that reads it without the lock
  // sees a fully built instance. The eight fields below follow the same rule for their own
  // getters.
  private volatile PostDao _postDao;

  private volatile CommentDao _commentDao;

  private volatile StudentDao _studentDao;

  private volatile SubjectDao _subjectDao;

  private volatile GradeDao _gradeDao;

  private volatile OnlineFileDao _onlineFileDao;

  private volatile MessengerDao _messengerDao;

  private volatile UserDao _userDao;

  private volatile GenericProfileDao _genericProfileDao;

  // Combines the schema callbacks below with the caller's DatabaseConfiguration into a
  // SupportSQLiteOpenHelper; Room calls this once while building the database, before any DAO can
  // touch a table.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 31 is the schema version RoomOpenHelper compares with the file's user_version: a lower
    // stored version triggers migrations. The first hash string passed at the end must equal the
    // one written into room_master_table by createAllTables; if either changes alone, opening an
    // existing file fails Room's identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(31) {
      // Room runs this for a brand new file, and again after dropAllTables during a destructive
      // migration. IF NOT EXISTS keeps a repeat run from failing on a table that is already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // No table here uses AUTOINCREMENT, so every row's key is taken from the value the DAO
        // binds, and a second insert with the same id collides under whatever conflict strategy
        // that DAO uses.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userDetail` TEXT, `postText` TEXT, `postType` TEXT, `updatedDate` TEXT, `createdDate` TEXT, `postAudience` TEXT, `taggedUsers` TEXT, `liked` INTEGER NOT NULL, `usersWhoLikePost` TEXT, `postImages` TEXT, `postFiles` TEXT, `postImpressions` INTEGER NOT NULL, `postInteractions` INTEGER NOT NULL, `totalComments` INTEGER NOT NULL, `postAssignment` TEXT, `postDate` TEXT, `assignmentSubjects` TEXT, `specificAudiences` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `assignments` (`id` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `assignmentSubjects` TEXT, `subject` TEXT, `deadline` TEXT, PRIMARY KEY(`id`))");
        // No table declares a foreign key, so SQLite neither checks nor cascades links between ids
        // held in different tables, such as comments.postId against posts.id; deleting a post
        // leaves its comment rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comments` (`id` INTEGER NOT NULL, `commentUserId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `commentUserDetail` TEXT, `postUserId` INTEGER NOT NULL, `commentText` TEXT, `updatedDate` TEXT, `createdDate` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`userId` INTEGER NOT NULL, `firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `userName` TEXT, `blurb` TEXT, `avatar` TEXT, `class_teacher_of` TEXT, `teacher_of` TEXT, `parent_of` TEXT, `userType` TEXT, `isGroupAdmin` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `userFullName` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `students` (`studentId` INTEGER NOT NULL, `studentGrade` TEXT, `studentSection` TEXT, `studentFirstName` TEXT, `studentLastName` TEXT, `studentGender` TEXT, `studentDad` TEXT, `isMyKid` INTEGER NOT NULL, `isVerified` INTEGER NOT NULL, `avatar` TEXT, PRIMARY KEY(`studentId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subjects` (`subjectId` INTEGER NOT NULL, `subjectGrade` INTEGER NOT NULL, `subjectName` TEXT, `subjectSection` TEXT, `subjectFullMark` INTEGER NOT NULL, `subjectPassMark` INTEGER NOT NULL, `isSubjectSelected` INTEGER NOT NULL, PRIMARY KEY(`subjectId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `grades` (`id` INTEGER NOT NULL, `grade` INTEGER NOT NULL, `sections` TEXT, `student_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `onlinefiles` (`fileId` INTEGER NOT NULL, `fileGrade` INTEGER NOT NULL, `fileTitle` TEXT, `fileDescription` TEXT, `fileUrl` TEXT, `fileType` TEXT, `academicYear` INTEGER NOT NULL, `studentId` INTEGER NOT NULL, PRIMARY KEY(`fileId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `genericProfile` (`id` INTEGER NOT NULL, `fields` TEXT, `children` TEXT, `subjects` TEXT, PRIMARY KEY(`id`))");
        // The only table keyed by TEXT rather than INTEGER; NOT NULL on conversationId means a row
        // with no id is rejected outright instead of getting a rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`conversationId` TEXT NOT NULL, `conversationLatestMessage` INTEGER NOT NULL, `lastMessage` TEXT, `participants` TEXT, `title` TEXT, `generatedTitle` TEXT, `lastSenderName` TEXT, `messageType` TEXT, `isFresh` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `isGroupAdmin` INTEGER NOT NULL, `canBecomeAdmin` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
        // threadId is nullable TEXT with no index, so lookups by it scan the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER NOT NULL, `threadId` TEXT, `sender` TEXT, `timestamp` TEXT, `message` TEXT, `attachment` TEXT, `messageType` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table, which holds only the schema identity hash; it is not listed
        // among the tracked tables and is neither dropped nor cleared below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the same key, so re-running creation
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '96493356da62e8994d366db9cd3c6a85')");
      }

      // Runs only on a destructive migration, just before createAllTables rebuilds the schema, so
      // every stored row is lost. Drop order does not matter because no table references another.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `posts`");
        _db.execSQL("DROP TABLE IF EXISTS `assignments`");
        _db.execSQL("DROP TABLE IF EXISTS `comments`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `students`");
        _db.execSQL("DROP TABLE IF EXISTS `subjects`");
        _db.execSQL("DROP TABLE IF EXISTS `grades`");
        _db.execSQL("DROP TABLE IF EXISTS `onlinefiles`");
        _db.execSQL("DROP TABLE IF EXISTS `genericProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `conversations`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        // mCallbacks is null when the builder registered no callbacks, hence the guard; listeners
        // hear about the wipe only after every table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Reached after createAllTables on a new file, so registered callbacks can already insert
      // seed rows into the finished tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, after the identity check passes and migrations have run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised, because the tracker and later
        // queries run through this handle.
        mDatabase = _db;
        // Creates the tracker's temporary bookkeeping on this connection; without it, writes to
        // the tables would not reach observers of the queries.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before a migration runs, so the migration's statements do
        // not fire them; none of the tables here are FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after a migration, since onPreMigrate removed no triggers that belong
      // to this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations, and on a file whose master table holds no hash. It rebuilds the
      // expected shape of each table, reads the real shape from the file, and stops at the first
      // table that differs. A false result makes Room throw, with the returned text as the
      // message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's capacity of 20 matches the posts column count. The Column arguments are name,
        // declared type, NOT NULL flag, position in the primary key (1 for the key, 0 otherwise),
        // default value and origin; a change to any of them must match the CREATE statement above,
        // or validation fails.
        final HashMap<String, TableInfo.Column> _columnsPosts = new HashMap<String, TableInfo.Column>(20);
        _columnsPosts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("userDetail", new TableInfo.Column("userDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postText", new TableInfo.Column("postText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postType", new TableInfo.Column("postType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("updatedDate", new TableInfo.Column("updatedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postAudience", new TableInfo.Column("postAudience", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("taggedUsers", new TableInfo.Column("taggedUsers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("usersWhoLikePost", new TableInfo.Column("usersWhoLikePost", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postImages", new TableInfo.Column("postImages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postFiles", new TableInfo.Column("postFiles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postImpressions", new TableInfo.Column("postImpressions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postInteractions", new TableInfo.Column("postInteractions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("totalComments", new TableInfo.Column("totalComments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postAssignment", new TableInfo.Column("postAssignment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("postDate", new TableInfo.Column("postDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("assignmentSubjects", new TableInfo.Column("assignmentSubjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosts.put("specificAudiences", new TableInfo.Column("specificAudiences", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the file must also have no foreign keys or indices on posts; an index
        // added by a migration without a matching change here makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPosts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPosts = new TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts);
        // Reads the live table's columns, foreign keys and indices from SQLite. A missing table
        // reads back with no columns, so it never equals the expected shape.
        final TableInfo _existingPosts = TableInfo.read(_db, "posts");
        if (! _infoPosts.equals(_existingPosts)) {
          // The message names the table, its entity class, and both shapes, so a failed migration
          // shows exactly which column or flag differs.
          return new RoomOpenHelper.ValidationResult(false, "posts(tech.bravotec.vidya.models.Post).\n"
                  + " Expected:\n" + _infoPosts + "\n"
                  + " Found:\n" + _existingPosts);
        }
        // Five columns, keyed on id. The same build, read and compare steps repeat below for every
        // table, in the order they were created.
        final HashMap<String, TableInfo.Column> _columnsAssignments = new HashMap<String, TableInfo.Column>(5);
        _columnsAssignments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssignments.put("subjectId", new TableInfo.Column("subjectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssignments.put("assignmentSubjects", new TableInfo.Column("assignmentSubjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssignments.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssignments.put("deadline", new TableInfo.Column("deadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssignments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssignments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssignments = new TableInfo("assignments", _columnsAssignments, _foreignKeysAssignments, _indicesAssignments);
        final TableInfo _existingAssignments = TableInfo.read(_db, "assignments");
        if (! _infoAssignments.equals(_existingAssignments)) {
          return new RoomOpenHelper.ValidationResult(false, "assignments(tech.bravotec.vidya.models.Assignment).\n"
                  + " Expected:\n" + _infoAssignments + "\n"
                  + " Found:\n" + _existingAssignments);
        }
        // Eight columns: postId and postUserId are NOT NULL integers, so they default to 0 rather
        // than null.
        final HashMap<String, TableInfo.Column> _columnsComments = new HashMap<String, TableInfo.Column>(8);
        _columnsComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("commentUserId", new TableInfo.Column("commentUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("postId", new TableInfo.Column("postId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("commentUserDetail", new TableInfo.Column("commentUserDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("postUserId", new TableInfo.Column("postUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("commentText", new TableInfo.Column("commentText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("updatedDate", new TableInfo.Column("updatedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComments.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComments = new TableInfo("comments", _columnsComments, _foreignKeysComments, _indicesComments);
        final TableInfo _existingComments = TableInfo.read(_db, "comments");
        if (! _infoComments.equals(_existingComments)) {
          return new RoomOpenHelper.ValidationResult(false, "comments(tech.bravotec.vidya.models.Comment).\n"
                  + " Expected:\n" + _infoComments + "\n"
                  + " Found:\n" + _existingComments);
        }
        // Fifteen columns with userId at key position 1. The snake_case names class_teacher_of,
        // teacher_of and parent_of must be spelled exactly as in the CREATE statement, because the
        // column map is keyed by name.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(15);
        _columnsUsers.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("middleName", new TableInfo.Column("middleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("blurb", new TableInfo.Column("blurb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("class_teacher_of", new TableInfo.Column("class_teacher_of", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("teacher_of", new TableInfo.Column("teacher_of", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("parent_of", new TableInfo.Column("parent_of", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("isGroupAdmin", new TableInfo.Column("isGroupAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("userFullName", new TableInfo.Column("userFullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(tech.bravotec.vidya.models.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Ten columns; studentGrade and studentSection are TEXT here, while subjects.subjectGrade
        // below is INTEGER, so comparing grades across the two tables involves SQLite type
        // affinity.
        final HashMap<String, TableInfo.Column> _columnsStudents = new HashMap<String, TableInfo.Column>(10);
        _columnsStudents.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("studentGrade", new TableInfo.Column("studentGrade", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("studentSection", new TableInfo.Column("studentSection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("studentFirstName", new TableInfo.Column("studentFirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("studentLastName", new TableInfo.Column("studentLastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("studentGender", new TableInfo.Column("studentGender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("studentDad", new TableInfo.Column("studentDad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("isMyKid", new TableInfo.Column("isMyKid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudents = new TableInfo("students", _columnsStudents, _foreignKeysStudents, _indicesStudents);
        final TableInfo _existingStudents = TableInfo.read(_db, "students");
        if (! _infoStudents.equals(_existingStudents)) {
          return new RoomOpenHelper.ValidationResult(false, "students(tech.bravotec.vidya.models.Student).\n"
                  + " Expected:\n" + _infoStudents + "\n"
                  + " Found:\n" + _existingStudents);
        }
        // Seven columns; the full-mark and pass-mark columns are NOT NULL integers, so an unset
        // mark reads back as 0.
        final HashMap<String, TableInfo.Column> _columnsSubjects = new HashMap<String, TableInfo.Column>(7);
        _columnsSubjects.put("subjectId", new TableInfo.Column("subjectId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("subjectGrade", new TableInfo.Column("subjectGrade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("subjectName", new TableInfo.Column("subjectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("subjectSection", new TableInfo.Column("subjectSection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("subjectFullMark", new TableInfo.Column("subjectFullMark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("subjectPassMark", new TableInfo.Column("subjectPassMark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjects.put("isSubjectSelected", new TableInfo.Column("isSubjectSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubjects = new TableInfo("subjects", _columnsSubjects, _foreignKeysSubjects, _indicesSubjects);
        final TableInfo _existingSubjects = TableInfo.read(_db, "subjects");
        if (! _infoSubjects.equals(_existingSubjects)) {
          return new RoomOpenHelper.ValidationResult(false, "subjects(tech.bravotec.vidya.models.Subject).\n"
                  + " Expected:\n" + _infoSubjects + "\n"
                  + " Found:\n" + _existingSubjects);
        }
        // Four columns; student_count is the only snake_case name in this table.
        final HashMap<String, TableInfo.Column> _columnsGrades = new HashMap<String, TableInfo.Column>(4);
        _columnsGrades.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrades.put("grade", new TableInfo.Column("grade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrades.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrades.put("student_count", new TableInfo.Column("student_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGrades = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGrades = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGrades = new TableInfo("grades", _columnsGrades, _foreignKeysGrades, _indicesGrades);
        final TableInfo _existingGrades = TableInfo.read(_db, "grades");
        if (! _infoGrades.equals(_existingGrades)) {
          return new RoomOpenHelper.ValidationResult(false, "grades(tech.bravotec.vidya.models.Grade).\n"
                  + " Expected:\n" + _infoGrades + "\n"
                  + " Found:\n" + _existingGrades);
        }
        // Eight columns keyed on fileId; studentId and academicYear are NOT NULL, so files not
        // tied to a student still carry a number there.
        final HashMap<String, TableInfo.Column> _columnsOnlinefiles = new HashMap<String, TableInfo.Column>(8);
        _columnsOnlinefiles.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("fileGrade", new TableInfo.Column("fileGrade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("fileTitle", new TableInfo.Column("fileTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("fileDescription", new TableInfo.Column("fileDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("academicYear", new TableInfo.Column("academicYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlinefiles.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnlinefiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnlinefiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOnlinefiles = new TableInfo("onlinefiles", _columnsOnlinefiles, _foreignKeysOnlinefiles, _indicesOnlinefiles);
        final TableInfo _existingOnlinefiles = TableInfo.read(_db, "onlinefiles");
        if (! _infoOnlinefiles.equals(_existingOnlinefiles)) {
          return new RoomOpenHelper.ValidationResult(false, "onlinefiles(tech.bravotec.vidya.models.OnlineFile).\n"
                  + " Expected:\n" + _infoOnlinefiles + "\n"
                  + " Found:\n" + _existingOnlinefiles);
        }
        // Four columns: only the id key is NOT NULL, and the other three are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsGenericProfile = new HashMap<String, TableInfo.Column>(4);
        _columnsGenericProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenericProfile.put("fields", new TableInfo.Column("fields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenericProfile.put("children", new TableInfo.Column("children", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenericProfile.put("subjects", new TableInfo.Column("subjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenericProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenericProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenericProfile = new TableInfo("genericProfile", _columnsGenericProfile, _foreignKeysGenericProfile, _indicesGenericProfile);
        final TableInfo _existingGenericProfile = TableInfo.read(_db, "genericProfile");
        if (! _infoGenericProfile.equals(_existingGenericProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "genericProfile(tech.bravotec.vidya.models.GenericProfile).\n"
                  + " Expected:\n" + _infoGenericProfile + "\n"
                  + " Found:\n" + _existingGenericProfile);
        }
        // Twelve columns; conversationId is declared TEXT with NOT NULL true and key position 1,
        // matching the only text primary key in the schema.
        final HashMap<String, TableInfo.Column> _columnsConversations = new HashMap<String, TableInfo.Column>(12);
        _columnsConversations.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("conversationLatestMessage", new TableInfo.Column("conversationLatestMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("participants", new TableInfo.Column("participants", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("generatedTitle", new TableInfo.Column("generatedTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("lastSenderName", new TableInfo.Column("lastSenderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("isFresh", new TableInfo.Column("isFresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("isGroupAdmin", new TableInfo.Column("isGroupAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("canBecomeAdmin", new TableInfo.Column("canBecomeAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
        final TableInfo _existingConversations = TableInfo.read(_db, "conversations");
        if (! _infoConversations.equals(_existingConversations)) {
          return new RoomOpenHelper.ValidationResult(false, "conversations(tech.bravotec.vidya.models.Conversation).\n"
                  + " Expected:\n" + _infoConversations + "\n"
                  + " Found:\n" + _existingConversations);
        }
        // Seven columns; timestamp here is declared TEXT, while users.timestamp is INTEGER, so the
        // two are compared as different types.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(7);
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("threadId", new TableInfo.Column("threadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(tech.bravotec.vidya.models.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Reached only when all eleven tables matched; the null message is never shown.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "96493356da62e8994d366db9cd3c6a85", "f7b98fd421997d4f735c5afe8907f668");
    // Passes on the file name from the Room configuration; with a null name the helper opens an
    // in-memory database that is lost when closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so tests or other SQLite backends can be plugged in
    // without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table whose writes should notify observable queries; a table left out of this list
  // would still work but would never refresh them. Both maps are empty because the schema has no
  // FTS shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "posts","assignments","comments","users","students","subjects","grades","onlinefiles","genericProfile","conversations","messages");
  }

  // Empties every table but keeps the schema and the stored identity hash. Invalidation observers
  // are told through the transaction calls on the database rather than through these raw
  // statements.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The database's own beginTransaction, not the raw handle's, so the invalidation tracker
      // syncs and sees the deletions when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `posts`");
      _db.execSQL("DELETE FROM `assignments`");
      _db.execSQL("DELETE FROM `comments`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `students`");
      _db.execSQL("DELETE FROM `subjects`");
      _db.execSQL("DELETE FROM `grades`");
      _db.execSQL("DELETE FROM `onlinefiles`");
      _db.execSQL("DELETE FROM `genericProfile`");
      _db.execSQL("DELETE FROM `conversations`");
      _db.execSQL("DELETE FROM `messages`");
      // Without this mark, endTransaction in the finally block rolls back every DELETE above; an
      // exception part-way through therefore leaves all tables as they were.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure, so the connection never stays inside an unfinished transaction.
      super.endTransaction();
      // Forces the write-ahead log back into the main file so the VACUUM below can shrink it; the
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so when the caller has an outer transaction still open,
      // compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the unlocked read returns at once after the first call, and the
  // second check under the lock stops two threads that both saw null from building two instances.
  // Every getter below works the same way with its own field.
  @Override
  public PostDao getPostDao() {
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized(this) {
        if(_postDao == null) {
          _postDao = new PostDao_Impl(this);
        }
        return _postDao;
      }
    }
  }

  // Builds a CommentDao_Impl bound to this database on first call; the synchronized block shares
  // the database's monitor with every other getter.
  @Override
  public CommentDao getCommentDao() {
    if (_commentDao != null) {
      return _commentDao;
    } else {
      synchronized(this) {
        if(_commentDao == null) {
          _commentDao = new CommentDao_Impl(this);
        }
        return _commentDao;
      }
    }
  }

  // First call constructs StudentDao_Impl; later calls return that same object without locking.
  @Override
  public StudentDao getStudentDao() {
    if (_studentDao != null) {
      return _studentDao;
    } else {
      synchronized(this) {
        if(_studentDao == null) {
          _studentDao = new StudentDao_Impl(this);
        }
        return _studentDao;
      }
    }
  }

  // Same lazy, locked creation, here for SubjectDao_Impl.
  @Override
  public SubjectDao getSubjectDao() {
    if (_subjectDao != null) {
      return _subjectDao;
    } else {
      synchronized(this) {
        if(_subjectDao == null) {
          _subjectDao = new SubjectDao_Impl(this);
        }
        return _subjectDao;
      }
    }
  }

  // Same lazy, locked creation, here for GradeDao_Impl; the instance lives as long as this
  // database object.
  @Override
  public GradeDao getGradeDao() {
    if (_gradeDao != null) {
      return _gradeDao;
    } else {
      synchronized(this) {
        if(_gradeDao == null) {
          _gradeDao = new GradeDao_Impl(this);
        }
        return _gradeDao;
      }
    }
  }

  // Returns the shared OnlineFileDao_Impl, created under the lock the first time it is needed.
  @Override
  public OnlineFileDao getOnlineFileDao() {
    if (_onlineFileDao != null) {
      return _onlineFileDao;
    } else {
      synchronized(this) {
        if(_onlineFileDao == null) {
          _onlineFileDao = new OnlineFileDao_Impl(this);
        }
        return _onlineFileDao;
      }
    }
  }

  // Returns the shared MessengerDao_Impl, created under the lock the first time it is needed.
  @Override
  public MessengerDao getMessengerDao() {
    if (_messengerDao != null) {
      return _messengerDao;
    } else {
      synchronized(this) {
        if(_messengerDao == null) {
          _messengerDao = new MessengerDao_Impl(this);
        }
        return _messengerDao;
      }
    }
  }

  // Returns the shared UserDao_Impl; a caller that gets null here never happens, since the lock
  // path always assigns before returning.
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Last of the lazy getters; it creates GenericProfileDao_Impl once and returns the same instance
  // to every caller afterwards.
  @Override
  public GenericProfileDao getGenericProfileDao() {
    if (_genericProfileDao != null) {
      return _genericProfileDao;
    } else {
      synchronized(this) {
        if(_genericProfileDao == null) {
          _genericProfileDao = new GenericProfileDao_Impl(this);
        }
        return _genericProfileDao;
      }
    }
  }
}
