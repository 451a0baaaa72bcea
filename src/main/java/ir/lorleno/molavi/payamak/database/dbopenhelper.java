/*
 * Defines the schema of the local database dbuser and creates or rebuilds it through
 * SQLiteOpenHelper. The three CREATE TABLE strings are built from the same public table and column
 * constants that dbhandler uses, so renaming a constant changes both the schema and every query.
 * When an installed database has a lower version than the one passed to the superclass, onUpgrade
 * drops all three tables and recreates them, which discards every stored row.
 */
package ir.lorleno.molavi.payamak.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbopenhelper extends SQLiteOpenHelper {
	
	private final static String dbname ="dbuser";
	public static final String tblnumbre ="tblnumbre";
	public static final String tblbook ="tblbook";
	public static final String tblreceive ="tblreceive";
	public static final String num_id_numbre ="num_id_numbre";
	public static final String num_numbre="num_numbre";
	public static final String num_order="num_order";
	public static final String num_noaa="num_noaa";
	public static final String num_user="num_user";
	
	public static final String book_date="book_date";
	public static final String book_id = "book_id";
	public static final String book_date_fa="book_date_fa";
	public static final String book_numbre="book_numbre";
	public static final String book_title="book_title";
	public static final String book_user="book_user";
	
	public static final String receive_id="receive_id";
	public static final String receive_sender_number="receive_sender_number";
	public static final String receive_receiver_number="receive_receiver_number";
	public static final String receive_date="receive_date";
	public static final String receive_date_fa = "receive_date_fa";
	public static final String receive_catid= "receive_catid";
	public static final String receive_read = "receive_read";
	public static final String receive_note = "receive_note";
	

	/**
	 * Only tblnumbre has a primary key. num_id_numbre autoincrements, so dbhandler.num never
	 * supplies it.
	 */
	private static final String num ="CREATE TABLE "+tblnumbre +" ("+num_id_numbre+" INTEGER PRIMARY KEY AUTOINCREMENT, "+num_user + " TEXT, "+num_numbre+" TEXT, "+num_order +" TEXT, "+num_noaa +" INTEGER )";
	/**
	 * tblbook and tblreceive have no key or unique constraint, so inserting the same values twice
	 * stores two rows.
	 */
	private static final String book ="CREATE TABLE "+tblbook +" ("+book_date+" INTEGER, "+book_id+" INTEGER, "+book_date_fa + " TEXT, "+book_numbre+" INTEGER, "+book_title +" TEXT, "+book_user +" TEXT )";
	private static final String receive ="CREATE TABLE "+tblreceive +" ("+receive_id+" INTEGER, "+receive_sender_number + " TEXT, "+receive_receiver_number+" TEXT, "+receive_date +" INTEGER, "+receive_date_fa+" TEXT, "+receive_catid+" INTEGER, "+receive_read+" INTEGER, "+receive_note+" TEXT )";


	public dbopenhelper(Context context) {
		// Raising this version number is what makes existing installs run onUpgrade on their next
		// open.
		super(context, dbname, null,5 );
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file doesn't exist yet, and again from onUpgrade after
		// the drops.
		db.execSQL(num);
		db.execSQL(book);
		db.execSQL(receive);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the rebuild from failing when a table is already missing.
		db.execSQL("DROP TABLE IF EXISTS "+tblnumbre);
		db.execSQL("DROP TABLE IF EXISTS "+tblbook);
		db.execSQL("DROP TABLE IF EXISTS "+tblreceive);
		onCreate(db);

	}

}
