/*
 * Wraps the SQLite database held by the NL112Database singleton. Each instance method looks the
 * database up again through the stored context and runs an insert, a delete, a raw statement or a
 * raw query. Cursors returned by the StartGet methods stay open until they are passed to
 * FinishGet, while the scalar methods close their own cursor before returning. The static helpers
 * convert Time, Double and Boolean values to storable forms and read typed column values by name,
 * giving null for SQL NULL.
 */
package nl.nl112.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import java.util.Date;

import nl.nl112.android.new2018.db.NL112Database;
import nl.nl112.android.util.Logger;

public class AppDbAdapter {

	private Context _context;	
	final private static Logger logger = new Logger("112", false, "AppDbAdapter");	

	public AppDbAdapter(Context OwnerContext)  {
		this._context = OwnerContext;		
	}	
	
	/**
	 * Returns the new row id, or -1 when SQLite reports an error.
	 */
	public long Insert(String TableName, ContentValues values) {
	   return NL112Database.getSingleton(_context).getSqlLiteDatabase().insert(TableName, null, values);
	}
	
	public Cursor StartGetAllSql(String Sql) {
		logger.d("StartGetAllSql", "");
		// The empty argument array means the SQL may contain no ? placeholders; every value must
		// already be in the text.
		Cursor cursorAll = NL112Database.getSingleton(_context).getSqlLiteDatabase().rawQuery(Sql, new String[]{});		    		    
		return cursorAll;
	}	
	
	/**
	 * Runs the same query as StartGetAllSql; the caller owns the returned cursor and closes it
	 * through FinishGet.
	 */
	public Cursor StartGetSql(String Sql) {
		logger.d("StartGetAllSql", "");
		Cursor cursorAll = NL112Database.getSingleton(_context).getSqlLiteDatabase().rawQuery(Sql, new String[]{});		    		    
		return cursorAll;
	}	

	public Cursor StartGetAll(String TableName) {
		logger.d("StartGetAll", "");
		// The table name is appended as given, without quoting.
		Cursor cursorAll = StartGetAllSql("SELECT * FROM " + TableName);
		return cursorAll;
	}	
	
	
	public void FinishGet(Cursor cursorAll) {
		logger.d("FinishGetAll", "");
		cursorAll.close();
	}	
	
	// Query with the result as nothing
	public void ExecuteNonQuery(String Sql) {
		logger.d("ExecuteNonQuery", "");
		NL112Database.getSingleton(_context).getSqlLiteDatabase().execSQL(Sql);
	}
	
	public int ExecuteDelete(String tableName, String whereClause,  String[] whereArgs) {
		// Returns the number of rows removed; a null whereClause deletes every row.
		return NL112Database.getSingleton(_context).getSqlLiteDatabase().delete(tableName, whereClause, whereArgs);
	}

	
	public int ExecuteScalarInt(String Sql, int DefaultValue) {
		final SQLiteDatabase sqLiteDatabase = NL112Database.getSingleton(_context).getSqlLiteDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(Sql, new String[] {});
		int result = DefaultValue;
		
		// Only the first column of the first row is read. When no row matches, DefaultValue comes
		// back unchanged.
		if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
		   cursor.moveToFirst();
		   result = cursor.getInt(0);
		}
		cursor.close();
		
		return result;
	}
	
	public String ExecuteScalarString(String Sql) {
		final SQLiteDatabase sqLiteDatabase = NL112Database.getSingleton(_context).getSqlLiteDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(Sql, new String[] {});
		
		String result = null; // Cannot use default value if no result 

		// With no rows, the result stays null.
		if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
		   cursor.moveToFirst();
		   result = cursor.getString(0);
		}
		cursor.close();
		
		return result;
	}	
	
	public static Time TimeFromCursor(Cursor cursor, String FieldName) {
		Time result = new Time();
		int ColumnId = cursor.getColumnIndex(FieldName);
		// The column must hold epoch milliseconds; set() turns them into the Time fields.
		long timeMs = cursor.getLong(ColumnId);
		result.set(timeMs);
		return result;
	}
	
	public static String convertToString(Double d){
		if(null == d)
			return "";
		return d.toString();
	}
	
	public static String convertToString(double d){
		// Boxing lets Double.toString render the value, so 2.0 becomes "2.0".
		return ((Double)d).toString();
	}	
	
	public static Integer convertToInteger(Boolean b){
		if(null == b)
			return 0;
		return b ? 1 : 0;
	}
	
	public static String convertToString(Time t){
		if(null == t)
			return "";
		// format2445 writes the compact form that convertStringToTime parses back.
		return t.format2445();
	}
	
	public static Time convertStringToTime(String s){
		if(null == s || s.isEmpty())
			return null;
		
		Time t= new Time();
		t.parse(s);
		return t;
	}	
	
	/**
	 * Format the timestamp, current timezone is used
	 * @param context Activity or other needing this feature
	 * @param t The timestamp used for conversion
	 * @return the string formatted properly
	 */
	public static String ConvertTimeToString(Context context, Time t){

		// t must not be null. toMillis(false) honours its daylight-saving flag, and the result
		// joins the device's medium date format and time format with a space.
		Date date = new Date(t.toMillis(false));
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		String dateString = dateFormat.format(date) + " " + timeFormat.format(date);
		return dateString;
	}	
	
	
	public static Time readTimeFromField(Cursor cursor, String FieldName) {
		String timestring = readStringFromField(cursor, FieldName);
		
		// The text is read before the NULL check and is discarded when the column is NULL.
		int ColumnId = cursor.getColumnIndex(FieldName);
		if (cursor.isNull(ColumnId))
			return null;
		
		Time t = convertStringToTime(timestring);
		return t;
	}	
	
	public static String readStringFromField(Cursor cursor, String FieldName) {
		int ColumnId = cursor.getColumnIndex(FieldName);
		String result = cursor.getString(ColumnId);
		return result;
	}	
	
	public static Double readDoubleFromField(Cursor cursor, String FieldName) {
		String doublestring = readStringFromField(cursor, FieldName);
		
		int ColumnId = cursor.getColumnIndex(FieldName);
		if (cursor.isNull(ColumnId))
			return null;
		
		// Text such as "3.5" parses to 3.5; non-numeric text throws NumberFormatException.
		double d = Double.parseDouble(doublestring);
		return d;
	}	

	public static Integer readIntFromField(Cursor cursor, String FieldName) {
		String intstring = readStringFromField(cursor, FieldName);
		
		int ColumnId = cursor.getColumnIndex(FieldName);
		if (cursor.isNull(ColumnId))
			return null;
		
		// "12" parses to 12, while "3.5" or any other non-integer text throws
		// NumberFormatException.
		int result = Integer.parseInt(intstring);
		return result;
	}	
	
}
