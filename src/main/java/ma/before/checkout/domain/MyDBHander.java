/*
 * Keeps the app's local SQLite copy of the signed-in user, their stores, privileges, product
 * catalogue and inventory entries, on top of the platform's SQLiteOpenHelper. onCreate builds five
 * tables, and onUpgrade drops and rebuilds them. Each data method opens the writable database,
 * runs one insert, update, delete or query, maps cursor rows to domain objects by column position,
 * and closes the database before returning. Errors inside the try blocks are logged, not rethrown,
 * so callers get an empty or partly filled object, an empty list, zero or false instead. Inventory
 * rows point at catalogue rows through the product id, which getAllInventaireItem resolves for
 * each row.
 */
package ma.before.checkout.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyDBHander  extends SQLiteOpenHelper {
    private static String TAG = MyDBHander.class.getName();

    /**
     * Raising this number makes the helper call onUpgrade on existing installs, and that drops
     * every table, so all stored data is lost.
     */
    private static final int DATABASE_VERSION = 13;
    private static final String DATABASE_NAME = "beforcheckoutAPP.db";

    private static final String TABLE_USER = "USER";
    private static final String TABLE_CATALOGUE = "CATALOGUE";
    private static final String TABLE_AUTORISATION= "AUTORISATION";
    private static final String TABLE_INVENTAIRE= "INVENTAIRE";
    private static final String TABLE_MAGASIN= "MAGASIN";

    /**
     * The same column name serves three tables: a TEXT key in USER, an INTEGER key in CATALOGUE,
     * and in INVENTAIRE the id of the catalogue product that an entry counts.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LOGIN = "login";
    private static final String COLUMN_PWD = "pwd";
    private static final String COLUMN_NOM = "nom";
    private static final String COLUMN_PRENOM = "prenom";
    /**
     * Holds the store name both in USER and in the MAGASIN table.
     */
    private static final String COLUMN_MAGASIN = "magasin";
    private static final String COLUMN_ID_MAGASIN = "idMagasin";
    private static final String COLUMN_CONNECTED = "connected";
    private static final String COLUMN_USE_ANDROID_ID = "useAndroidId";
    //-----
    private static final String COLUMN_REFERENCE = "reference";
    private static final String COLUMN_DESIGNATION = "designation";
    private static final String COLUMN_INFO = "info";
    /**
     * Declared TEXT in CATALOGUE, so prices go in as strings and are parsed back with
     * Double.parseDouble when read.
     */
    private static final String COLUMN_PRIX_MAX = "prixMax";
    private static final String COLUMN_STROCK = "stock";
    private static final String COLUMN_CODEABARRE = "codeabarre";
    private static final String COLUMN_SYMBOLOGY= "symbology";
    //-----
    private static final String COLUMN_AUTORISATION = "autorisation";
    private static final String COLUMN_HASRIGHT= "hasright";
    //--------
    private static final String COLUMN_ID_INV = "_id_inv";
    private static final String COLUMN_QTE= "qte";

    /**
     * The name and version arguments are not used: the helper always opens DATABASE_NAME at
     * DATABASE_VERSION.
     */
    public MyDBHander(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context ,DATABASE_NAME,factory,DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_MAGASIN_TABLE = "CREATE TABLE " + TABLE_MAGASIN +
                "(" + COLUMN_ID_MAGASIN + " INTEGER PRIMARY KEY," + COLUMN_MAGASIN
                + " TEXT)";
        // Column order here fixes the cursor indexes 0 to 8 used in getConnectedUser, so a
        // reordered or inserted column shifts every read.
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER +
                "(" + COLUMN_ID + " TEXT PRIMARY KEY,"+ COLUMN_LOGIN + " TEXT,"
                + COLUMN_PWD + " TEXT," + COLUMN_NOM
                + " TEXT," + COLUMN_PRENOM + " TEXT,"
                + COLUMN_MAGASIN + " TEXT,"
                + COLUMN_ID_MAGASIN+ " INTEGER,"
                + COLUMN_CONNECTED + " INTEGER,"
                + COLUMN_USE_ANDROID_ID + " INTEGER )";
        // Has no key, so the same privilege can be stored more than once; HasPrivilege reads
        // hasright at index 1.
        String CREATE_AUTORISATION_TABLE = "CREATE TABLE " + TABLE_AUTORISATION +
                "(" + COLUMN_AUTORISATION +
                " TEXT," + COLUMN_HASRIGHT + " INTEGER)";

        // Column order gives the indexes 0 to 7 read by getAllProduct, findProduct and the
        // getProductBy methods.
        String CREATE_CATALOGUE_TABLE = "CREATE TABLE " + TABLE_CATALOGUE +
                "(" + COLUMN_ID +
                " INTEGER PRIMARY KEY," + COLUMN_REFERENCE + " TEXT,"
                + COLUMN_DESIGNATION + " TEXT," + COLUMN_INFO
                + " TEXT," + COLUMN_PRIX_MAX + " TEXT,"
                + COLUMN_STROCK + " INTEGER,"
                + COLUMN_CODEABARRE + " TEXT,"
                + COLUMN_SYMBOLOGY + " INTEGER)";

        String CREATE_INVENTAIRE_TABLE = "CREATE TABLE " + TABLE_INVENTAIRE +
                "(" + COLUMN_ID_INV +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ID + " INTEGER,"
                + COLUMN_QTE + " INTEGER)";
        db.execSQL(CREATE_MAGASIN_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_AUTORISATION_TABLE);
        db.execSQL(CREATE_CATALOGUE_TABLE);
        db.execSQL(CREATE_INVENTAIRE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change discards all data, not only the changed tables, then onCreate
        // rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTORISATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOGUE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INVENTAIRE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAGASIN);
        onCreate(db);
    }


//	  TABLE_USER

    public void addUser(User user) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, user.getId());
            values.put(COLUMN_LOGIN, user.getLogin());
            values.put(COLUMN_PWD, user.getPWD());
            values.put(COLUMN_NOM, user.getNom());
            values.put(COLUMN_PRENOM, user.getPrenom());
            values.put(COLUMN_MAGASIN, user.getMagasin());
            values.put(COLUMN_ID_MAGASIN, user.getIdMagasin());
            values.put(COLUMN_CONNECTED, user.getConnected());
            values.put(COLUMN_USE_ANDROID_ID, user.getUseAndroidId());

            // The database is opened only after the values are built, so a getter that throws
            // skips opening it altogether.
            SQLiteDatabase db = getWritableDatabase();

            db.insert(TABLE_USER, null, values);
            db.close();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Returns the first row of USER whatever its connected value; an empty table gives a new User
     * with default fields.
     */
    public User getConnectedUser() {

        User user= new User();
        String query = "Select * FROM " + TABLE_USER;

        try {
            SQLiteDatabase db=getWritableDatabase();

            Cursor cursor = db.rawQuery(query, null);



            if (cursor.moveToFirst()) {

                cursor.moveToFirst();

                user.setId(cursor.getString(0));
                user.setLogin(cursor.getString(1));
                user.setPWD(cursor.getString(2));
                user.setNom(cursor.getString(3));
                user.setPrenom(cursor.getString(4));
                user.setMagasin(cursor.getString(5));
                user.setIdMagasin(cursor.getInt(6));
                // connected and useAndroidId are read as text and parsed; a NULL there makes
                // parseInt throw, which is caught, so the caller gets a User filled only up to
                // idMagasin.
                user.setConnected(Integer.parseInt(cursor.getString(7)));
                user.setUseAndroidId(Integer.parseInt(cursor.getString(8)));

                cursor.close();
                db.close();
            }
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return user;
    }
    /**
     * Empties all five tables but keeps the schema; returns false if any delete throws, and the
     * tables already emptied by then stay empty.
     */
    public boolean logOut() {
        try {
            SQLiteDatabase db=getWritableDatabase();

            db.execSQL("Delete from " + TABLE_AUTORISATION);
            db.execSQL("Delete from " + TABLE_USER);
            db.execSQL("Delete from " + TABLE_CATALOGUE);
            db.execSQL("Delete from " + TABLE_INVENTAIRE);
            db.execSQL("Delete from " + TABLE_MAGASIN);

            db.close();
            return true;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    public boolean trancateCalatlogue() {
        try {
            SQLiteDatabase db=getWritableDatabase();

            db.execSQL("Delete from " + TABLE_CATALOGUE);
            db.close();
            return true;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }
    public boolean trancateInventaire() {
        try {
            SQLiteDatabase db=getWritableDatabase();
            db.execSQL("Delete from " + TABLE_INVENTAIRE);
            db.close();
            return true;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }
    /**
     * No _id_inv is given, so SQLite assigns the next autoincrement value; adding the same product
     * twice makes two separate entries.
     */
    public void addInventaireItem(InventaireItem invitem) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, invitem.getId());
            values.put(COLUMN_QTE, invitem.getQte());

            SQLiteDatabase db = getWritableDatabase();

            db.insert(TABLE_INVENTAIRE, null, values);
            db.close();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    public void addAutorisation(Autorisation autorisation) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_AUTORISATION, autorisation.getPrivilege());
            // Stores the flag as 1 or 0, the only value HasPrivilege treats as granted being 1.
            values.put(COLUMN_HASRIGHT, autorisation.getAuthorised()==true?1:0);

            SQLiteDatabase db = getWritableDatabase();

            db.insert(TABLE_AUTORISATION, null, values);
            db.close();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Matches the privilege name exactly and returns true as soon as any matching row has hasright
     * 1; no row, only 0 rows, or an error all give false.
     */
    public Boolean HasPrivilege(String Prevelege) {

        String query = "Select * FROM " + TABLE_AUTORISATION+" where "+COLUMN_AUTORISATION+"=?";

        try {
            SQLiteDatabase db=getWritableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{Prevelege});

            if (cursor.moveToFirst()) {
                do {
                    int access=cursor.getInt(1);
                    if(access==1){cursor.close(); db.close(); return true;}

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
return  false;
    }
    /**
     * Deletes by the entry key _id_inv, not by product id, so other entries for the same product
     * remain.
     */
    public void deleteItemInventaire(int idInv) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Delete from " + TABLE_INVENTAIRE + " where " + COLUMN_ID_INV + "=" + idInv);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void deleteInventaire() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("Delete from " + TABLE_INVENTAIRE);

            db.close();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    /**
     * Counts entries, not units: rows with qte 3 and 5 give 2 here but 8 from getSumQteInventaire.
     */
    public int getcountInventaire() {

        int res = 0;
        String query = "Select * FROM " + TABLE_INVENTAIRE;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            res = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return  res;
    }

    public int getSumQteInventaire() {

        // SUM over an empty table yields NULL, so the single result row is still present; total
        // starts at 0 for the case where no row is read.
        String query = "Select SUM(" + COLUMN_QTE + ") as Total FROM " + TABLE_INVENTAIRE;

        try {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            int total = 0;
            if (cursor.moveToFirst()) {
                total = cursor.getInt(cursor.getColumnIndex("Total"));
            }

            cursor.close();
            db.close();
            return total;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return 0 ;

    }

    public void updateAlimentationCAD(AlimentationCAB aliment) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Only the barcode is bound as a parameter; the product id is joined into the SQL text
            // and selects the CATALOGUE row whose _id equals it.
            db.execSQL("Update " + TABLE_CATALOGUE + " set " + COLUMN_CODEABARRE + "=? where "
                    + COLUMN_ID + "=" + aliment.getIdProduct(), new Object[]{aliment.getCodeABarre()});
            db.close();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    public List<Magasin> getMagasins() {

        List<Magasin> ListMagasin = new ArrayList<Magasin>();
        String query = "Select * FROM " + TABLE_MAGASIN;

        try
        {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);


            if (cursor.moveToFirst()) {
                do {
                    Magasin mag = new Magasin();
                    // The id is read as text and parsed to int; the name comes from the second
                    // column.
                    mag.setIdMagasin(Integer.parseInt(cursor.getString(0)));
                    mag.setName(cursor.getString(1));

                    ListMagasin.add(mag);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ListMagasin;
    }


    public List<InventaireItem> getAllInventaireItem () {

        List<InventaireItem> ListInventaire = new ArrayList<InventaireItem>();
        // Newest entries first, because _id_inv grows with each insert.
        String query = "Select * FROM " + TABLE_INVENTAIRE+" ORDER BY "+COLUMN_ID_INV+" DESC";

        try
        {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);


            if (cursor.moveToFirst()) {
                do {
                    InventaireItem invitem=new InventaireItem();
                    // Looks up the product for each entry to copy its reference and designation;
                    // when no catalogue row has that id, getProductByID returns a blank Product
                    // and those two fields take its defaults.
                    Product p=getProductByID(Integer.parseInt(cursor.getString(1)));
                    invitem.setidINV(Integer.parseInt(cursor.getString(0)));
                    invitem.setId(Integer.parseInt(cursor.getString(1)));
                    invitem.setQte(cursor.getInt(2));
                    invitem.setRefrence(p.getRefrence());
                    invitem.setDesignation(p.getDesignation());

                    ListInventaire.add(invitem);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ListInventaire;
    }

    public void addProduct(Product product) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, product.getId());
            values.put(COLUMN_REFERENCE, product.getRefrence());
            values.put(COLUMN_DESIGNATION, product.getDesignation());
            values.put(COLUMN_INFO, product.getInfo());
            // Concatenation turns the price into text, for example 12.5 becomes "12.5"; readers
            // rely on Double.parseDouble accepting this form.
            values.put(COLUMN_PRIX_MAX, ""+product.getPrixMax());//force prixMax as String
            values.put(COLUMN_STROCK, product.getStock());
            values.put(COLUMN_CODEABARRE, product.getCodeABarre());
            values.put(COLUMN_SYMBOLOGY, product.getSymbology());

            SQLiteDatabase db = getWritableDatabase();
            db.insert(TABLE_CATALOGUE, null, values);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void addMagasin(Magasin magasin) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID_MAGASIN, magasin.getIdMagasin());
            values.put(COLUMN_MAGASIN, magasin.getLibelle());

            SQLiteDatabase db = getWritableDatabase();
            db.insert(TABLE_MAGASIN, null, values);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public List<Product> getAllProduct() {
        List<Product> LisProduct = new ArrayList<Product>();

        // Products with the most stock come first.
        String query = "Select * FROM " + TABLE_CATALOGUE+" ORDER BY "+COLUMN_STROCK+" DESC";

        try {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setId(Integer.parseInt(cursor.getString(0)));
                    product.setRefrence(cursor.getString(1));
                    product.setDesignation(cursor.getString(2));
                    product.setInfo(cursor.getString(3));
                    product.setPrixMax(Double.parseDouble(cursor.getString(4)));
                    product.setStock(cursor.getInt(5));
                    product.setCodeabarre((cursor.getString(6)));
                    product.setSymbology(cursor.getInt(7));

                    LisProduct.add(product);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return LisProduct;
    }
    public List<Product> findProduct(String query) {
        SQLiteDatabase db=getWritableDatabase();

        // The search words go into a temporary table so the ranking query can join over them with
        // bound values, one row per space-separated word of the query.
        db.execSQL("CREATE TEMP TABLE SEARCHWORDS (word TEXT)");
        String[] arr = query.split(" ");
        for( String w:arr){
            db.execSQL("INSERT INTO SEARCHWORDS (word) VALUES (?)", new Object[]{w});
        }

        List<Product> LisProduct = new ArrayList<Product>();
        try {

            // rank products by how many characters of the search words occur in reference, designation and info
            String querySelect ="SELECT *, CASE WHEN EXISTS(SELECT 1 FROM SEARCHWORDS WHERE LENGTH(LOWER(reference)) <> LENGTH(REPLACE(LOWER(reference),LOWER(word),'')))" +
                    " THEN (SELECT SUM(LENGTH(LOWER(reference)) - LENGTH(REPLACE(LOWER(reference),LOWER(word),''))) FROM SEARCHWORDS) ELSE 0 END " +
                    "+ " +
                    "CASE WHEN EXISTS(SELECT 1 FROM SEARCHWORDS WHERE LENGTH(LOWER(designation)) <> LENGTH(REPLACE(LOWER(designation),LOWER(word),'')))" +
                    " THEN (SELECT SUM(LENGTH(LOWER(designation)) - LENGTH(REPLACE(LOWER(designation),LOWER(word),''))) FROM SEARCHWORDS) ELSE 0 END " +
                    "+ " +
                    "CASE WHEN EXISTS(SELECT 1 FROM SEARCHWORDS WHERE LENGTH(LOWER(info)) <> LENGTH(REPLACE(LOWER(info),LOWER(word),'')))" +
                    " THEN (SELECT SUM(LENGTH(LOWER(info)) - LENGTH(REPLACE(LOWER(info),LOWER(word),''))) FROM SEARCHWORDS) ELSE 0 END " +
                    "AS matches FROM CATALOGUE WHERE EXISTS(SELECT 1 FROM SEARCHWORDS WHERE LENGTH(LOWER(reference)) <> LENGTH(REPLACE(LOWER(reference),LOWER(word),''))) " +
                    "OR EXISTS(SELECT 1 FROM SEARCHWORDS WHERE LENGTH(LOWER(designation)) <> LENGTH(REPLACE(LOWER(designation),LOWER(word),''))) " +
                    "OR EXISTS(SELECT 1 FROM SEARCHWORDS WHERE LENGTH(LOWER(info)) <> LENGTH(REPLACE(LOWER(info),LOWER(word),''))) ORDER BY matches DESC";
            // SELECT * puts the eight CATALOGUE columns first, so indexes 0 to 7 below match the
            // catalogue layout and matches sits after them.
            Cursor cursor = db.rawQuery(querySelect,null);

            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setId(Integer.parseInt(cursor.getString(0)));
                    product.setRefrence(cursor.getString(1));
                    product.setDesignation(cursor.getString(2));
                    product.setInfo(cursor.getString(3));
                    product.setPrixMax(Double.parseDouble(cursor.getString(4)));
                    product.setStock(cursor.getInt(5));
                    product.setCodeabarre((cursor.getString(6)));
                    product.setSymbology(cursor.getInt(7));

                    LisProduct.add(product);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Closes the database on failure as well, since the cursor path above may not have
            // reached its close.
            db.close();
        }
        return LisProduct;
    }
    /**
     * Compares the lowercased reference with the lowercased input, so the match ignores case; only
     * the first matching row is used, and no match returns a blank Product.
     */
    public Product getProductByReference(String reference) {

        String query = "Select * FROM " + TABLE_CATALOGUE + " WHERE LOWER("+COLUMN_REFERENCE+")=?";
        String[] args = new String[]{reference.toLowerCase()};
        Product product = new Product();

        try
        {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, args);


            if (cursor.moveToFirst()) {

                cursor.moveToFirst();

                product.setId(cursor.getInt(0));
                product.setRefrence(cursor.getString(1));
                product.setDesignation(cursor.getString(2));
                product.setInfo(cursor.getString(3));
                product.setPrixMax(Double.parseDouble(cursor.getString(4)));
                product.setStock(cursor.getInt(5));
                product.setCodeabarre((cursor.getString(6)));
                product.setSymbology(cursor.getInt(7));


                cursor.close();
                db.close();
            }
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return product;
    }
    public Product getProductByReferenceOrCodeAB(String reference) {

        // The one input is checked against both reference and barcode without regard to case; if
        // several rows match, whichever the cursor returns first is used.
        String query = "Select * FROM " + TABLE_CATALOGUE + " WHERE LOWER("+COLUMN_REFERENCE+")=? OR LOWER("+COLUMN_CODEABARRE+")=?";
        String[] args = new String[]{reference.toLowerCase(), reference.toLowerCase()};
        Product product = new Product();

        try
        {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, args);


            if (cursor.moveToFirst()) {

                cursor.moveToFirst();

                product.setId(cursor.getInt(0));
                product.setRefrence(cursor.getString(1));
                product.setDesignation(cursor.getString(2));
                product.setInfo(cursor.getString(3));
                product.setPrixMax(Double.parseDouble(cursor.getString(4)));
                product.setStock(cursor.getInt(5));
                product.setCodeabarre((cursor.getString(6)));
                product.setSymbology(cursor.getInt(7));


                cursor.close();
                db.close();
            }
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return product;
    }
    public Product getProductByID(int id) {

        // The id is an int joined into the SQL text; with no matching row a blank Product is
        // returned.
        String query = "Select * FROM " + TABLE_CATALOGUE + " WHERE "+COLUMN_ID+"="+id;
        Product product = new Product();

        try
        {
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);


            if (cursor.moveToFirst()) {

                cursor.moveToFirst();

                product.setId(cursor.getInt(0));
                product.setRefrence(cursor.getString(1));
                product.setDesignation(cursor.getString(2));
                product.setInfo(cursor.getString(3));
                product.setPrixMax(Double.parseDouble(cursor.getString(4)));
                product.setStock(cursor.getInt(5));
                product.setCodeabarre((cursor.getString(6)));
                product.setSymbology(cursor.getInt(7));


                cursor.close();
                db.close();
            }
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return product;
    }
}
