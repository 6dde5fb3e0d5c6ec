/*
 * Holds process-wide static state and settings that the app's screens share through this class
 * rather than passing between each other. The shared state is listInventaireItems, panier, user
 * and several loose strings and counters, alongside web-service URL templates, SMS texts,
 * privilege names and a table of photo URLs keyed by family label. Every non-final field is a
 * plain public static with no synchronization, so a write from any code is seen by every later
 * reader for the rest of the process. The photo table is filled once, by the static initializer,
 * when the class is first used.
 */
package ma.before.checkout.dummy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.before.checkout.domain.InventaireItem;
import ma.before.checkout.domain.Panier;
import ma.before.checkout.domain.User;

/**
 * Only static members are declared, so every value is reached as Constant.name and exists once per
 * process.
 */
public class Constant {
	/**
	 * No initializer, so this stays null until some code assigns a list; readers must handle null
	 * before that.
	 */
	public static List<InventaireItem> listInventaireItems ;
	/**
	 * Created when the class loads, so panier and user are never null unless code assigns null;
	 * code that needs a fresh one must replace the object.
	 */
	public static Panier panier = new Panier();
	public static User user = new User();
	
	/**
	 * Starts as an empty string, so an empty value here means nothing has been stored yet.
	 */
	public static String myMac = "";	
	/**
	 * An int starting at 0; the code here gives no meaning to its values, so callers must agree on
	 * them.
	 */
	public static int SelectArticleAction = 0; 
	public static String PRODUCT_REFERENCE = "";
	/**
	 * TempLogin and TempPWD start empty and are plain mutable statics, so any value written stays
	 * readable from anywhere until it is overwritten.
	 */
	public static String TempLogin = "";
	public static String TempPWD = "";
	/**
	 * Declared final, unlike the URL templates below, so this limit cannot be changed at run time.
	 */
	public static final int MAX_MESSAGE_SIZE = 160;
	/**
	 * SMS_SENT and SMS_DELIVERED are fixed string keys; any code comparing against them must use
	 * the exact same text.
	 */
	public static final String SMS_SENT                     =   "SMS_SENT";
	/**
	 * A marker string, distinct from the URL on the next line, that code can compare against to
	 * detect an item with no photo.
	 */
	public static final String DefaultEmptyPhoto            =   "DefaultPhoto";
	public static final String DefaultEmptyPhotoURL         =   "http://www.gatesol.org/Resources/Pictures/Coming-soon-web-page-template.jpg";
	
	public static final String SMS_DELIVERED                =   "SMS_DELIVERED";
	/**
	 * These service addresses are non-final, so they can be reassigned at run time. Query values
	 * such as _LOGIN_ and _PASSWORD_ appear as underscore-delimited tokens instead of real data,
	 * so a request built from a template must substitute every token it contains.
	 */
	public static String WS_AUTEHNTIFICATION_URL = "https://checkout-api.example/WS/Android/JSONService.svc/ValidateUserLogin?Login=_LOGIN_&Password=_PASSWORD_";
	public static String WS_CATALOGUE_URL = "https://checkout-api.example/WS/Android/JSONService.svc/GetCatalogue?Idmagasin=_ID_MAGASIN_";
	public static String WS_DETAIL_PRODUCT_URL = "https://checkout-api.example/WS/Android/JSONService.svc/GetProductDetail?IdMagasin=_ID_MAGASIN_&Reference=_REFERENCE_&IdProduct=_ID_PRODUCT_";
	/**
	 * These save and action endpoints carry no query tokens, so whatever they send cannot travel
	 * in the URL.
	 */
	public static String WS_SAVE_PANIER = "https://checkout-api.example/WS/Android/JSONService.svc/SavePanier";
	public static String WS_SAVE_INVENTAIRETEMP = "https://checkout-api.example/WS/Android/JSONService.svc/SaveInventaireTemp";
	public static String WS_SAVE_ALIMENTATION_CAB = "https://checkout-api.example/WS/Android/JSONService.svc/SaveAlimentationCAB";
	public static String WS_GET_MAGASINS = "https://checkout-api.example/WS/Android/JSONService.svc/GetMagasins";
	public static String WS_GET_ZONES = "https://checkout-api.example/WS/Android/JSONService.svc/GetZones?IdMagasin=_IdMagasin_";
	public static String WS_GET_DEPOTS = "https://checkout-api.example/WS/Android/JSONService.svc/GetDepots";
	public static String WS_LIVRAISON_GETBL = "https://checkout-api.example/WS/Android/JSONService.svc/GetBLForLivraison?CodeBL=_CodeBL_";
	public static String WS_LIVRAISON_LIVBL = "https://checkout-api.example/WS/Android/JSONService.svc/LivrerBL";
	public static String WS_LIVRAISON_LIVARTICLE = "https://checkout-api.example/WS/Android/JSONService.svc/LivrerBLArticle";
	public static String WS_CA_GetCA = "https://checkout-api.example/WS/Android/JSONService.svc/GetCA?DateDebut=_DateDebut_&DateFin=_DateFin_";
	public static String WS_Get_AUTORISATIONS = "https://checkout-api.example/WS/Android/JSONService.svc/GetAutorisations?IdMagasin=_IdMagasin_&IdUser=_IdUser_";
	/**
	 * This template has six tokens, from _IdAnomalie_ to _MotifRefus_, and every one must be
	 * substituted for the query to carry real values.
	 */
	public static String WS_AUTORISER = "https://checkout-api.example/WS/Android/JSONService.svc/Autoriser?IdAnomalie=_IdAnomalie_&TypeAutorisation=_TypeAutorisation_&Login=_Login_&Password=_Password_&Action=_Action_&MotifRefus=_MotifRefus_";
	public static String WS_NOTIFICATION_AUTORISATION = "https://checkout-api.example/WS/Android/JSONService.svc/VerifyNotificationAutorisations?IdPersonnel=_IdPersonnel_";
	/**
	 * The text carries the _NUM_PANIER_ token in place of the number it reports.
	 */
	public static String SMS_TEXT = "Votre numéro de panier est _NUM_PANIER_, merci de passer à la caisse pour régler votre facture.";
	
	/**
	 * The privilege names are final string constants, so comparisons against them depend on exact,
	 * case-sensitive spelling.
	 */
	public static final String PrivilegeGestionPanier = "GestionPanier";
	public static final String PrivilegeConsulterCatalogue = "ConsulterCatalogue";
	public static final String PrivilegeVoirPrixMin = "VoirPrixMin";
	public static final String PrivilegeVoirPrixRevient = "VoirPrixRevient";
	public static final String PrivilegeGestionInventaire = "GestionInventaire";
	public static final String PrivilegeAlimentationCAB = "AlimentationCAB";
	public static final String PrivilegeConsulterDetailArticle = "ConsulterDetailArticle";
	public static final String PrivilegeAutorisations = "AndroidAutorisations";
	public static final String PrivilegeLivraisonChauffeur = "LivraisonChauffeur";
	public static final String PrivilegeLivraisonChauffeurValidationTotal = "LivraisonChauffeurValidationTotal";
	public static final String PrivilegeMargeChiffreAffaire = "AndroidMargeChiffreAffaire";

	/**
	 * A HashMap lookup is exact and case-sensitive. For example, get("TV") finds an entry but
	 * get("tv") returns null, as does any label not put below.
	 */
	public static final Map<String, String> famillesPhotos = new HashMap<String, String>();
	static{
		// The static block runs once, on first use of the class. A repeated put with the same key
		// would replace the earlier URL, so each label keeps only its last value.
		famillesPhotos.put("TV","http://i2.cdscdn.com/pdt2/3/9/3/1/700x700/phi8712581669393/rw/philips-40-pfl-4308-h-12.jpg");
		famillesPhotos.put("REFREGIRATEUR","https://media.flixcar.com/f360cdn/Samsung-163898421-fr_RFG23UERS1-XEF_510_Right-Angle_silver-zoom.jpg");
		famillesPhotos.put("MACHINE A LAVER","http://www.tunisianet.com.tn/50814-thickbox/machine-a-laver-samsung-12kg-inox.jpg");
		famillesPhotos.put("SUPPORT","http://e-storex.com/320-large_default/support-tv-mural-lovit-f100.jpg");
		famillesPhotos.put("CLIMATISEUR","http://www.dzelectromenager.com/20-557-thickbox/climatiseur-mono-split-artcool-lg-algerie.jpg");
		famillesPhotos.put("CONGELATEUR","https://img-p.vente-unique.com/thumbnails/rs/1500/47/71941/0/congelateur_47001.jpg");
		famillesPhotos.put("PLAQUE DE CUISSON","http://www.whirlpool.fr/digitalassets/Picture/web1000x1000/AKT477IX_859447729000_1000x1000.jpg");
		famillesPhotos.put("MICRO-ONDES","http://www.lg.com/fr/images/fours-micro-ondes/lg-mh-2588zrf/gallery/medium02.jpg");
		famillesPhotos.put("HOTTE ASPIRANTE","https://www.houdan-cuisines.com/837-849-large_prod/hotte-casquette-60cm-lamona.jpg");
		famillesPhotos.put("BLENDER & MOULINETTE","http://media2.auchan.fr/images/h9b/h36/9139254853662.jpg");
		famillesPhotos.put("CUISINIERE","http://media.conforama.fr/Medias/600000/00000/2000/800/50/G_602853_A.jpg");
		famillesPhotos.put("PC PORTABLE","http://img.clubic.com/05920586-photo-toshiba-kirabook.jpg");
		famillesPhotos.put("FOUR","http://ecx.images-amazon.com/images/I/61uc4CIJ93L._SX425_.jpg");
		famillesPhotos.put("CHAUFFE-EAU","http://www.tectic.be/295476-thickbox_default/chauffe-eau-gaz-naturel-junkers-oxyplus-n125.jpg");
		famillesPhotos.put("CHAUFFAGE","http://media3.auchan.fr/images/he8/he5/10011966898206.jpg");
		famillesPhotos.put("ASPIRATEUR","http://image.darty.com/petit_electromenager/aspirateur-avec_sac_sans_sac/aspirateur_sans_sac/dyson_dc33c_hardfloor_k1507154136365A_104058667.jpg");
		famillesPhotos.put("CAFETIERE","http://www.decomenager.com/490-570-thickbox/cafetiere-thermos-philips-hd7546-20-.jpg");
		famillesPhotos.put("ROBOT","http://i2.cdscdn.com/pdt2/v/2/r/1/700x700/kitchenevolv2r/rw/kitchencook-robot-multifonction-rouge-v2-evolution.jpg");
		famillesPhotos.put("CASQUE & ECOUTEUR","http://media.ldlc.com/ld3/zoom/2010/LD0000762923.jpg");
		famillesPhotos.put("HIFI","http://dientunamphu.vn/media/product/3271537_loa_jm_lab_focal_chorus_816_v_black_high_gloss.jpg");
		famillesPhotos.put("LAVE-VAISSELLES","http://i2.cdscdn.com/pdt2/4/s/h/1/700x700/lgld4324sh/rw/lg-ld-4324sh.jpg");
		famillesPhotos.put("HOME CINEMA","http://i2.cdscdn.com/pdt2/3/4/0/1/700x700/sonydavdz340/rw/sony-dav-dz340.jpg");
		famillesPhotos.put("DVD","http://i2.cdscdn.com/pdt2/0/2/g/1/700x700/takarakdv102g/rw/takara-kdv102g-lecteur-dvd-gris.jpg");
		famillesPhotos.put("GSM","https://uswitch-mobiles1-contentful.imgix.net/qhi9fkhtpbo3/lQEFwIH0S4WqUIs8Uuaco/b60fa4a695766a898282d2ab6271d13a/smartphones_2015.png?w=770&format=auto");
		famillesPhotos.put("TABLETTE","http://www.dzelectromenager.com/118-367-large/tablette-galaxy-tab2-101-samsung-algerie.jpg");
		famillesPhotos.put("TABLE","http://i.ebayimg.com/00/s/MTUwMFgxNTAw/$(KGrHqV,!hcF!cvJpr8yBQUvYoZoQQ~~60_35.jpg");
		famillesPhotos.put("PETRIN","http://lepetitpatron.com/2528-thickbox_default/robot-petrin-multifonctions-45l-1200w-multitronic-mt001.jpg");
		famillesPhotos.put("RECEPTEUR","http://media.ldlc.com/ld/products/00/01/28/91/LD0001289178_2.jpg");
		famillesPhotos.put("BATTEUR","http://img.archiexpo.com/images_ae/photo-g/11406-5443327.jpg");
		famillesPhotos.put("IMPRIMANTE","http://img1.lesnumeriques.com/produits/23/33517/hp-office-jet-3830_8d761a68cfcdb039_450x400.jpg");
		famillesPhotos.put("APPAREIL PHOTO","http://i2.cdscdn.com/pdt2/2/5/n/1/700x700/panatz25n/rw/panasonic-lumix-dmc-tz25-appareil-photo-numerique.jpg");
		famillesPhotos.put("CAPSULES","http://mitakishmarket.com/image/cache/data/products/Nespresso/NESPRESSO%20Volluto%2050%20gr-500x510.jpg");
	}
	
}
