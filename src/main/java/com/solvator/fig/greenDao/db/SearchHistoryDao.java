/*
 * Maps SearchHistory objects to the SEARCH_HISTORY table for greenDAO. Properties fixes each
 * field's ordinal and column name. createTable and dropTable issue the DDL. bindValues writes an
 * entity into the eight statement slots in that same order, and both readEntity forms read the
 * columns back in that order starting at a cursor offset. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity, and getKey and hasKey use that id as the Long key.
 */
package com.solvator.fig.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.solvator.fig.entity.green.SearchHistory;

/**
 * DAO for table "SEARCH_HISTORY", in the shape greenDAO's generator gives.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property is its column position. Statement slots are that ordinal
         * plus one, and cursor columns are offset plus the ordinal, so reordering one place means
         * reordering all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property SearchCount = new Property(3, int.class, "searchCount", false, "SEARCH_COUNT");
        public final static Property SearchUserId = new Property(4, String.class, "searchUserId", false, "SEARCH_USER_ID");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public final static Property InsertTimeStamp = new Property(6, Long.class, "insertTimeStamp", false, "INSERT_TIME_STAMP");
        public final static Property UpdateTimeStamp = new Property(7, Long.class, "updateTimeStamp", false, "UPDATE_TIME_STAMP");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE and SEARCH_COUNT are NOT NULL because the entity holds them as primitive ints. The
        // text columns and both timestamps may be NULL, matching their nullable Java types.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TITLE\" TEXT," + // 2: title
                "\"SEARCH_COUNT\" INTEGER NOT NULL ," + // 3: searchCount
                "\"SEARCH_USER_ID\" TEXT," + // 4: searchUserId
                "\"EXTRA\" TEXT," + // 5: extra
                "\"INSERT_TIME_STAMP\" INTEGER," + // 6: insertTimeStamp
                "\"UPDATE_TIME_STAMP\" INTEGER);"); // 7: updateTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // The statement is reused, so clearing first makes every slot skipped below for a null
        // field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, and SQLite then assigns the next AUTOINCREMENT row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getSearchCount());
        String searchUserId = entity.getSearchUserId();
        if (searchUserId != null) {
            stmt.bindString(5, searchUserId);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
        Long insertTimeStamp = entity.getInsertTimeStamp();
        if (insertTimeStamp != null) {
            stmt.bindLong(7, insertTimeStamp);
        }
        Long updateTimeStamp = entity.getUpdateTimeStamp();
        if (updateTimeStamp != null) {
            stmt.bindLong(8, updateTimeStamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Wraps the raw SQLite statement so both statement types share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first column at the offset; a NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // The constructor arguments are positional and must follow the Properties order; an offset
        // greater than 0 allows the row to sit after other columns in a joined cursor.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getInt(offset + 3), // searchCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // searchUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // insertTimeStamp
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // updateTimeStamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Refreshes an existing object in place with the same column mapping, so callers keep the
        // same instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSearchCount(cursor.getInt(offset + 3));
        entity.setSearchUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInsertTimeStamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUpdateTimeStamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // For example, an entity inserted with a null id that SQLite stores as row 7 has its id
        // set to 7, and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        // Unlike hasKey, a null entity gives a null key here.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // An entity not yet inserted has a null id, so this is false for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated through this DAO.
        return true;
    }

}
