/*
 * Wraps an SQLite database through SQLiteOpenHelper. When the database file is first created,
 * onCreate builds one table and seeds it with three rows. The class also offers helpers that run
 * raw SQL, run queries, and update, insert or delete rows. Each write helper opens the writable
 * database, performs one operation and closes it. selectSQL instead returns a Cursor and leaves
 * its database open, so the caller owns and must close that cursor. The update, insert and delete
 * helpers always return true, whatever number of rows was affected.
 */
package kr.evdanex.cyk.bob2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBMS_Sqlite extends SQLiteOpenHelper{

	  public static final int DB_VERSION = 1;

	  public Context context;

	  public DBMS_Sqlite(Context context, String name, SQLiteDatabase.CursorFactory factory,
	      int version) {
	    super(context, name, factory, version);

	    this.context = context;

	  }

	  /**
	   * Runs only when the database does not yet exist, so later changes here never reach installs
	   * that already have the file. In a fresh table, AUTOINCREMENT gives the three seeded rows
	   * INDEX_DEFAULT 1, 2 and 3 in insert order.
	   */
	  @Override
	  public void onCreate(SQLiteDatabase db) {
		    StringBuffer sb = new StringBuffer();
		    sb.append(" CREATE TABLE DEFAULT_TABLE ( ");
		    sb.append(" INDEX_DEFAULT INTEGER PRIMARY KEY AUTOINCREMENT, ");
		    sb.append(" TYPE1 NVARCHAR2, ");
		    sb.append(" CHECK1 NVARCHAR2, ");
		    sb.append(" IMAGE1 BLOB, ");
		    sb.append(" TEXT1 NVARCHAR2, ");
		    sb.append(" TEXT2 NVARCHAR2, ");
		    sb.append(" TEXT3 NVARCHAR2, ");
		    sb.append(" TEXT4 NVARCHAR2, ");
		    sb.append(" TEXT5 NVARCHAR2, ");
		    sb.append(" OPTION1 NVARCHAR2); ");
		    db.execSQL(sb.toString());
		    
		    // Every seed row has TYPE1 'page4' and CHECK1 '0', and the column values are stored
		    // exactly as written.
		    db.execSQL("INSERT INTO DEFAULT_TABLE (TYPE1, CHECK1, TEXT1, TEXT2, TEXT3, TEXT4, TEXT5, OPTION1) VALUES ('page4', '0', '01 02 03 AA A0 CC', '', '', '', 'Hex', '0')");
		    db.execSQL("INSERT INTO DEFAULT_TABLE (TYPE1, CHECK1, TEXT1, TEXT2, TEXT3, TEXT4, TEXT5, OPTION1) VALUES ('page4', '0', '01 02 03 AA A0 CC 0D 0A', '', '', '', 'Hex', '0')");
		    db.execSQL("INSERT INTO DEFAULT_TABLE (TYPE1, CHECK1, TEXT1, TEXT2, TEXT3, TEXT4, TEXT5, OPTION1) VALUES ('page4', '0', 'Hello world', '', '', '', 'Aacii', '1')");
	  }

	  /**
	   * The body is empty, so a higher version passed to the constructor upgrades without touching
	   * the schema or the data.
	   */
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	  }

	  /**
	   * Runs one statement that returns no rows and closes the handle afterwards, so the next call
	   * opens the database again.
	   */
	  public void executeSQL(String getQuery) {
	    SQLiteDatabase db = getWritableDatabase();
	    db.execSQL(getQuery);
	    db.close();
	  }

	  /**
	   * Unlike the write helpers, this does not close the database, because the returned Cursor
	   * still reads from it.
	   */
	  public Cursor selectSQL(String query) {
	    return getReadableDatabase().rawQuery(query, null);
	  }
	  ///////////update
	  public boolean updateSQL(String tableName, ContentValues values, String where, String[] whereArgs) {
		    return updateData(tableName, values, where, whereArgs);
	  }
	  /**
	   * The row count returned by update is discarded.
	   */
	  private boolean updateData(String tableName, ContentValues values, String where, String[] whereArgs) {
		    SQLiteDatabase db = getWritableDatabase();
		    db.update(tableName, values, where, whereArgs);
		    db.close();
		    return true;
	  }
	  
/////////insert
	  public boolean insertSQL(String tableName, ContentValues values) {
		    return insertData(tableName, values);
	  }
	  /**
	   * setTransactionSuccessful must come before endTransaction, otherwise endTransaction rolls
	   * the insert back. The second insert argument is the nullColumnHack column name, passed here
	   * as the text "null".
	   */
	  private boolean insertData(String tableName, ContentValues values) {
		    SQLiteDatabase db = getWritableDatabase();
		    db.beginTransaction();
		    db.insert(tableName, "null", values);
		    db.setTransactionSuccessful();
		    db.endTransaction();
		    db.close();
		    return true;
	  }
	  
	  ///////////delete
	  public boolean deleteSQL(String tableName, String where, String[] whereArgs) {
		    return deleteData(tableName, where, whereArgs);
	  }
	  /**
	   * Uses the same commit order as insertData. A null where clause deletes every row of the
	   * table.
	   */
	  private boolean deleteData(String tableName, String where, String[] whereArgs) {
		    SQLiteDatabase db = getWritableDatabase();
		    db.beginTransaction();
		    db.delete(tableName, where, whereArgs);
		    db.setTransactionSuccessful();
		    db.endTransaction();
		    db.close();
		    return true;
	  }
}
