/*
 * Maps DistanceProduct objects to rows of the DISTANCE_PRODUCT SQLite table for the greenDAO base
 * class, which calls these hooks during inserts, updates, loads and queries. bindValues writes an
 * entity's 26 fields into a prepared statement, and readEntity turns a cursor row back into an
 * entity. updateKeyAfterInsert and getKey tie the entity's id to the row id, while the static
 * createTable and dropTable manage the schema. Every part relies on one column order: the
 * Properties ordinals, the CREATE TABLE columns, the bind indexes (ordinal plus one) and the
 * cursor positions (offset plus ordinal).
 */
package com.sollavex.app.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DISTANCE_PRODUCT".
 */
public class DistanceProductDao extends AbstractDao<DistanceProduct, Long> {

    /**
     * Table name exposed to other code. createTable and dropTable spell it out again as a quoted
     * literal, so a rename must change all three places.
     */
    public static final String TABLENAME = "DISTANCE_PRODUCT";

    /**
     * Properties of entity DistanceProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column: the true flag marks it as the primary key, and its column
         * is named _id rather than ID. Each ordinal equals the cursor column read by readEntity at
         * offset 0 and is one less than its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Resortid = new Property(1, Long.class, "resortid", false, "RESORTID");
        public final static Property Channellinkid = new Property(2, Long.class, "channellinkid", false, "CHANNELLINKID");
        public final static Property Resortname = new Property(3, String.class, "resortname", false, "RESORTNAME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Province = new Property(5, String.class, "province", false, "PROVINCE");
        public final static Property Imurl = new Property(6, String.class, "imurl", false, "IMURL");
        public final static Property Currentprice = new Property(7, Double.class, "currentprice", false, "CURRENTPRICE");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Cityname = new Property(9, String.class, "cityname", false, "CITYNAME");
        public final static Property Retaildiscountrate = new Property(10, String.class, "retaildiscountrate", false, "RETAILDISCOUNTRATE");
        public final static Property Retailprice = new Property(11, Double.class, "retailprice", false, "RETAILPRICE");
        public final static Property Saledcount = new Property(12, Long.class, "saledcount", false, "SALEDCOUNT");
        public final static Property Tags = new Property(13, String.class, "tags", false, "TAGS");
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property Areaname = new Property(15, String.class, "areaname", false, "AREANAME");
        public final static Property Murl = new Property(16, String.class, "murl", false, "MURL");
        public final static Property Detailaddress = new Property(17, String.class, "detailaddress", false, "DETAILADDRESS");
        public final static Property Coordinate = new Property(18, String.class, "coordinate", false, "COORDINATE");
        public final static Property Titlecontent = new Property(19, String.class, "titlecontent", false, "TITLECONTENT");
        /**
         * Iscoupon and Ispromotion are Boolean properties over INTEGER columns; bindValues
         * converts them to 1 or 0 and readEntity converts them back.
         */
        public final static Property Iscoupon = new Property(20, Boolean.class, "iscoupon", false, "ISCOUPON");
        public final static Property Tagcity = new Property(21, String.class, "tagcity", false, "TAGCITY");
        public final static Property Distance = new Property(22, String.class, "distance", false, "DISTANCE");
        public final static Property Ispromotion = new Property(23, Boolean.class, "ispromotion", false, "ISPROMOTION");
        public final static Property Playpointurl = new Property(24, String.class, "playpointurl", false, "PLAYPOINTURL");
        public final static Property Flag = new Property(25, String.class, "flag", false, "FLAG");
    };


    /**
     * Creates a DAO with no owning session. DaoSession uses the two-argument constructor instead,
     * which ties the DAO to that session.
     */
    public DistanceProductDao(DaoConfig config) {
        super(config);
    }
    
    public DistanceProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of throwing SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with _id NULL
        // gets a new rowid larger than any used before, even after deletes. Boolean fields map to
        // INTEGER and Double fields to REAL. No column is NOT NULL, which matches the
        // null-skipping in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"DISTANCE_PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RESORTID\" INTEGER," + // 1: resortid
                "\"CHANNELLINKID\" INTEGER," + // 2: channellinkid
                "\"RESORTNAME\" TEXT," + // 3: resortname
                "\"TITLE\" TEXT," + // 4: title
                "\"PROVINCE\" TEXT," + // 5: province
                "\"IMURL\" TEXT," + // 6: imurl
                "\"CURRENTPRICE\" REAL," + // 7: currentprice
                "\"ADDRESS\" TEXT," + // 8: address
                "\"CITYNAME\" TEXT," + // 9: cityname
                "\"RETAILDISCOUNTRATE\" TEXT," + // 10: retaildiscountrate
                "\"RETAILPRICE\" REAL," + // 11: retailprice
                "\"SALEDCOUNT\" INTEGER," + // 12: saledcount
                "\"TAGS\" TEXT," + // 13: tags
                "\"TYPE\" INTEGER," + // 14: type
                "\"AREANAME\" TEXT," + // 15: areaname
                "\"MURL\" TEXT," + // 16: murl
                "\"DETAILADDRESS\" TEXT," + // 17: detailaddress
                "\"COORDINATE\" TEXT," + // 18: coordinate
                "\"TITLECONTENT\" TEXT," + // 19: titlecontent
                "\"ISCOUPON\" INTEGER," + // 20: iscoupon
                "\"TAGCITY\" TEXT," + // 21: tagcity
                "\"DISTANCE\" TEXT," + // 22: distance
                "\"ISPROMOTION\" INTEGER," + // 23: ispromotion
                "\"PLAYPOINTURL\" TEXT," + // 24: playpointurl
                "\"FLAG\" TEXT);"); // 25: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw SQLException; dropping
        // the table also discards every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTANCE_PRODUCT\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement prepared by the base class, one slot per column. Slots
     * are 1-based, so column ordinal n goes to index n+1: id goes to 1 and flag, at ordinal 25,
     * goes to 26.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DistanceProduct entity) {
        // The statement is reused across entities. Without clearing, a slot skipped for a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // An unbound slot is NULL, so an entity with a null id is inserted with _id NULL and
        // SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long resortid = entity.getResortid();
        if (resortid != null) {
            stmt.bindLong(2, resortid);
        }
 
        Long channellinkid = entity.getChannellinkid();
        if (channellinkid != null) {
            stmt.bindLong(3, channellinkid);
        }
 
        String resortname = entity.getResortname();
        if (resortname != null) {
            stmt.bindString(4, resortname);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
 
        String imurl = entity.getImurl();
        if (imurl != null) {
            stmt.bindString(7, imurl);
        }
 
        Double currentprice = entity.getCurrentprice();
        if (currentprice != null) {
            stmt.bindDouble(8, currentprice);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(10, cityname);
        }
 
        String retaildiscountrate = entity.getRetaildiscountrate();
        if (retaildiscountrate != null) {
            stmt.bindString(11, retaildiscountrate);
        }
 
        Double retailprice = entity.getRetailprice();
        if (retailprice != null) {
            stmt.bindDouble(12, retailprice);
        }
 
        Long saledcount = entity.getSaledcount();
        if (saledcount != null) {
            stmt.bindLong(13, saledcount);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(14, tags);
        }
 
        // The Integer is widened to long, because SQLiteStatement binds integers only through
        // bindLong.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }
 
        String areaname = entity.getAreaname();
        if (areaname != null) {
            stmt.bindString(16, areaname);
        }
 
        String murl = entity.getMurl();
        if (murl != null) {
            stmt.bindString(17, murl);
        }
 
        String detailaddress = entity.getDetailaddress();
        if (detailaddress != null) {
            stmt.bindString(18, detailaddress);
        }
 
        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(19, coordinate);
        }
 
        String titlecontent = entity.getTitlecontent();
        if (titlecontent != null) {
            stmt.bindString(20, titlecontent);
        }
 
        // Booleans are stored as 1 or 0. If iscoupon is true, index 21 gets 1; if false, it gets
        // 0; if null, the slot is left NULL.
        Boolean iscoupon = entity.getIscoupon();
        if (iscoupon != null) {
            stmt.bindLong(21, iscoupon ? 1L: 0L);
        }
 
        String tagcity = entity.getTagcity();
        if (tagcity != null) {
            stmt.bindString(22, tagcity);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(23, distance);
        }
 
        Boolean ispromotion = entity.getIspromotion();
        if (ispromotion != null) {
            stmt.bindLong(24, ispromotion ? 1L: 0L);
        }
 
        String playpointurl = entity.getPlaypointurl();
        if (playpointurl != null) {
            stmt.bindString(25, playpointurl);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            // Last slot, index 26, matching the table's 26 columns.
            stmt.bindString(26, flag);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, the first of the entity's columns. The offset lets those
        // columns start later in a wider cursor; for example, offset 3 reads _id from column 3. A
        // NULL _id returns null instead of being read with getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DistanceProduct readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL becomes a null field instead of
        // whatever a primitive getter returns for NULL. Values go positionally into the
        // 26-argument constructor. For example, at offset 0 a row whose ISCOUPON is 2 yields
        // iscoupon true, since any non-zero short counts as true.
        DistanceProduct entity = new DistanceProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // resortid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // channellinkid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // resortname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // province
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imurl
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // currentprice
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cityname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // retaildiscountrate
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // retailprice
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // saledcount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tags
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // areaname
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // murl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // detailaddress
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // coordinate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // titlecontent
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // iscoupon
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tagcity
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // distance
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // ispromotion
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // playpointurl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DistanceProduct entity, int offset) {
        // Overwrites every field of an existing instance, id included, reading the same column
        // positions as the constructing readEntity. A NULL column sets the field to null rather
        // than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResortid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChannellinkid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setResortname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrentprice(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCityname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRetaildiscountrate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRetailprice(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setSaledcount(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTags(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setAreaname(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMurl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDetailaddress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCoordinate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTitlecontent(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIscoupon(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setTagcity(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDistance(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIspromotion(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setPlaypointurl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFlag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DistanceProduct entity, long rowId) {
        // rowId is the row id that SQLite returned for the insert. Storing it in the entity means
        // that later update, delete or getKey calls use the generated key. For example, a first
        // insert into an empty table with id null gives rowId 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DistanceProduct entity) {
        // A null entity yields a null key instead of a NullPointerException. An entity that has
        // not been inserted also yields null, because its id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type, which it
        // can target through the _id primary key.
        return true;
    }
    
}
