package com.torrolia.regicomauto_990;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrolia.regicomauto_990.contents.Bookmark;

import java.util.ArrayList;

/**
 * Wraps the SQLite bookmarks table, whose columns are id, content_id and content_type.
 */
public class BookmarksController {
    private static final int VERSION_BDD = 1;
    private static final String NOM_BDD = "bookmarks.db";

    /**
     * These indexes follow the column order requested in getAll, so that projection and these
     * constants must change together.
     */
    private static final int NUM_COL_ID = 0;
    private static final int NUM_COL_CONTENTID = 1;
    private static final int NUM_COL_CONTENTTYPE = 2;

    private SQLiteDatabase bdd;
    private Database database;

    public BookmarksController(Context context){
    	//On créer la BDD et sa table
        database = new Database(context, NOM_BDD, null, VERSION_BDD); 
    }
 
    /**
     * open must be called before any other method, or bdd is still null.
     */
    public void open(){
    	//on ouvre la BDD en écriture
        bdd = database.getWritableDatabase();
    }
 
    /**
     * Closes the database; open opens it again.
     */
    public void close(){
        database.close();
    }
 
    public SQLiteDatabase getBDD(){
        return bdd;
    }
 
    public long insert(Bookmark bookmark){
    	//Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        //on lui ajoute une valeur associé à une clé (qui est le nom de la colonne dans laquelle se trouve la valeur)
        values.put("content_id", bookmark.getContentId());
        values.put("content_type", bookmark.getContentType());
        //on insère l'objet dans la BDD via le ContentValues
        return bdd.insert("bookmarks", null, values);
    }
 
    public int update(int id, Bookmark bookmark){
    	//La mise à jour d'un ad dans la BDD fonctionne plus ou moins comme une insertion
        //il faut simple préciser quelle ligne doit être mise à jour grâce à l'id
        ContentValues values = new ContentValues();
        values.put("content_id", bookmark.getContentId());
        values.put("content_type", bookmark.getContentType());
        // The id is put straight into the where clause, and the returned count is 0 when no row
        // has that id.
        return bdd.update("bookmarks", values, "id = " + id, null);
    }
 
    /**
     * Deletes every row with this content_id whatever its type, and returns 0 for null without
     * touching the database.
     */
    public int remove(String content_id){
    	//Suppression d'un ad de la BDD grâce au content_id
    	if (content_id == null) {
    		return 0;
    	}
    	return bdd.delete("bookmarks", "content_id = ?", new String[] { content_id });
    }
 
    public Boolean isContentIdBookmarked(String content_id) {
    	Boolean isBookmarked = false;
    	// String.valueOf turns a null id into the text "null" instead of a null argument.
    	Cursor c = bdd.query("bookmarks", new String[] { "id" }, "content_id = ?", new String[] { String.valueOf(content_id) }, null, null, null);
    	try {
			// Any row at all counts, so duplicate inserts still give true.
			if (c.getCount() > 0) {
	    		isBookmarked = true;
			}
    	} finally {
    		// The cursor is closed even when getCount throws.
    		c.close();
    	}
    	return isBookmarked;
    }
    
    public ArrayList<Bookmark> getAll() {
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();

        // Récupération de tout les bookmarks
		Cursor c = bdd.query("bookmarks", new String[] {"id", "content_id", "content_type"}, null, null, null, null, null);
		try {
            // moveToFirst is false on an empty table, so an empty list is returned.
            if (c.moveToFirst()) {
				do {
                    //on ajoute l'objet Bookmark à la liste
                    bookmarks.add(cursorToBookmark(c));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return bookmarks;
    }
    
    //Cette méthode permet de convertir un cursor en un bookmark
    private Bookmark cursorToBookmark(Cursor c) {
        //création d'un bookmark
        Bookmark bookmark = new Bookmark();
        //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
        bookmark.setId(c.getInt(NUM_COL_ID));
        bookmark.setContentId(c.getString(NUM_COL_CONTENTID));
        bookmark.setContentType(c.getString(NUM_COL_CONTENTTYPE));
        //on retourne le bookmark
        return bookmark;
    }
	
}
