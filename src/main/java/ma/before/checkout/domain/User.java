/*
 * Plain data holder for a signed-in user: identity, login details, store, connection and
 * Android-id flags, with getters and setters and no logic of its own.
 */
package ma.before.checkout.domain;

import java.util.ArrayList;
import java.util.List;

public class User {
	private String id;
	private String login;
	private String PWD;
	private String nom;
	private String prenom;
	private String magasin;
	private int idMagasin;
	/**
	 * Not written to or read from the database by MyDBHander, unlike most other fields here.
	 */
	private String macAdresse;
	/**
	 * Kept as an int, which MyDBHander writes and reads back through an integer column.
	 */
	private  int connected;
	/**
	 * Starts empty and has no accessor here.
	 */
	private List<Autorisation> ListAutorisations = new ArrayList<Autorisation>();
	/**
	 * Defaults to 0 until set, for example from the stored row in MyDBHander.getConnectedUser.
	 */
	private int useAndroidId = 0;

	public int getUseAndroidId() {
		return useAndroidId;
	}

	public void setUseAndroidId(int useAndroidId) {
		this.useAndroidId = useAndroidId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public String getPWD() {
		return PWD;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPWD(String pwd) {
		PWD = pwd;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getMagasin() {
		return magasin;
	}

	public void setMagasin(String magasin) {
		this.magasin = magasin;
	}

	public String getMacAdresse() {
		return macAdresse;
	}

	public void setMacAdresse(String macAdresse) {
		this.macAdresse = macAdresse;
	}

	public int getConnected() {
		return connected;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public int getIdMagasin() {
		return idMagasin;
	}

	public void setIdMagasin(int idMagasin) {
		this.idMagasin = idMagasin;
	}
}
