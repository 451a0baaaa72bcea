/*
 * Wraps the app's SQLite database with helpers for the number, book and receive tables defined in
 * dbopenhelper. The constructor only builds the helper. open must run before any method that uses
 * the database field, and close releases it through the helper. onDeleteAll gets its own writable
 * handle from the helper, so it also works without open. Table and column names are joined into
 * the SQL as text, and only the value in the existence check is passed as a bound argument.
 */
package ir.lorleno.molavi.payamak.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbhandler {
	
	private SQLiteDatabase database;
	private dbopenhelper dbhelper;

	public dbhandler(Context context)
	{
		dbhelper=new dbopenhelper(context);
	}
	public void open()
	{
		database=dbhelper.getWritableDatabase();
	}
	public void close()
	{
		dbhelper.close();
	}
	
	// finds out if data is already in the database or not
	public boolean CheckIsDataAlreadyInDBorNot(String TableName,String dbfield, String fieldValue) {
		boolean result = false;

		    // Any matching row makes the result true. Only fieldValue is bound, while the table
		    // and column names are spliced into the query text.
		    Cursor c = database.rawQuery("Select * from "+ TableName+ " where "+dbfield+" = ?",new String[]{fieldValue});
		    if(c.getCount()<=0)
		    {
		    	result=false;
		        c.close();
		    }
		    else
		    {
		    	result =true;
		        c.close();
		    }

		return result;
	}
	
	public void onDeleteAll(String TABLE_NAME){
 	   // Asking the helper again returns the database it already has open, or opens one.
 	   SQLiteDatabase  db = dbhelper.getWritableDatabase();
 	   db.execSQL("delete from "+ TABLE_NAME);
 	  }
   
	/**
	 * noaa marks the row kind: Update passes "1" for the user's own numbers and "2" for public
	 * ones. Because the column is INTEGER, SQLite's type affinity stores these as the integers 1
	 * and 2.
	 */
	public void num(String user,String numbre,String order,String noaa)
	{  
		ContentValues cv = new ContentValues();
	    cv.put(dbopenhelper.num_user, user);
		cv.put(dbopenhelper.num_numbre, numbre);
		cv.put(dbopenhelper.num_order, order);
		cv.put(dbopenhelper.num_noaa, noaa);
		database.insert(dbopenhelper.tblnumbre,dbopenhelper.num_numbre, cv);
	}
	public void book(String book_date,String book_id,String book_date_fa,String book_numbre,String book_title,String book_user)
	{  
		ContentValues cv = new ContentValues();
	    cv.put(dbopenhelper.book_date, book_date);
		cv.put(dbopenhelper.book_id, book_id);
		cv.put(dbopenhelper.book_date_fa, book_date_fa);
		cv.put(dbopenhelper.book_numbre, book_numbre);
		cv.put(dbopenhelper.book_title, book_title);
		cv.put(dbopenhelper.book_user, book_user);
		database.insert(dbopenhelper.tblbook,dbopenhelper.num_numbre, cv);
	}
	
   public void receive(String receive_id,String receive_sender_number,String receive_receiver_number,String receive_date,String receive_date_fa,String receive_catid,String receive_read,String receive_note)
	{  
		ContentValues cv = new ContentValues();
	    cv.put(dbopenhelper.receive_id, receive_id);
		cv.put(dbopenhelper.receive_sender_number, receive_sender_number);
		cv.put(dbopenhelper.receive_receiver_number, receive_receiver_number);
		cv.put(dbopenhelper.receive_date, receive_date);
		cv.put(dbopenhelper.receive_date_fa, receive_date_fa);
		cv.put(dbopenhelper.receive_catid, receive_catid);
		cv.put(dbopenhelper.receive_read, receive_read);
		cv.put(dbopenhelper.receive_note, receive_note);
		database.insert(dbopenhelper.tblreceive,dbopenhelper.receive_id, cv);
	}
public void update(String TABLE, ContentValues dataToInsert,
		   String where, Object object) 
	   {
			// The where text is applied with no selection arguments, so any values it compares
			// against must already be written into the string itself.
			database.update(TABLE, dataToInsert,where,null);
  }
  public int count_item(String TABLE)
  {
	// Gets the count by running a full SELECT and reading the cursor's row count, so the cost
	// grows with the size of the table.
	Cursor c=database.rawQuery("SELECT * FROM "+TABLE, null);
	int count=c.getCount();
	c.close();
	return count;
}
  
 /**
  * record is a 0-based row position and field a 0-based column index in declared order. For
  * example, show_item(0, 2, tblnumbre) reads num_numbre of the first row, since num_id_numbre is
  * column 0 and num_user is column 1.
  */
 public String show_item(int record,int field,String TABLE)
 {
  Cursor c=database.rawQuery("SELECT * FROM "+TABLE, null);
  c.moveToPosition(record);
  String str=c.getString(field);
  c.close();
  return str;
}
}
