/*
 * Flashcard record with uppercase public fields wrapped by getters and setters that use mixed-case
 * names; each accessor reads or writes one field directly, with no checks.
 */
package parseh.com.conference.model;

public class FlashCard {

	/**
	 * Integer fields are boxed, so they read as null until set; unboxing an unset one into an int
	 * throws a NullPointerException.
	 */
	public Integer _ID;
	public String  TITLE;
	public String  TEXT;
	public String  VOICENAME;
	public String  VOICEURL;
	public String  PICNAME;
	public String  PICURL;
	public String  SECTIONID;
	public String  SECTIONTITLE;
	public String  COURSEID;
	public String  COURSETITLE;
	public Integer READYCOUNTER;
	/**
	 * DATE_G and DATE_J are separate strings; setting one leaves the other unchanged.
	 */
	public String DATE_G;
	public String DATE_J;
	public Integer FAVORITE;

	/**
	 * Leaves every field null; values arrive only through the setters or direct field access.
	 */
	public FlashCard() {
	}

	/**
	 * Accessor names do not match field names exactly: for example, getID reads _ID and getDate_g
	 * reads DATE_G.
	 */
	public Integer getID() {
		return _ID;
	}

	public void setID(Integer ID) {
		this._ID = ID;
	}

	public String getTitle() {
		return TITLE;
	}

	public void setTitle(String TITLE) {
		this.TITLE = TITLE;
	}

	public String getText() {
		return TEXT;
	}

	public void setText(String TEXT) {
		this.TEXT = TEXT;
	}

	public String getVoiceName() {
		return VOICENAME;
	}

	public void setVoiceName(String voiceName) {
		this.VOICENAME = voiceName;
	}

	public String getVoiceURL() {
		return VOICEURL;
	}

	public void setVoiceURL(String VOICEURL) {
		this.VOICEURL = VOICEURL;
	}

	public String getPicName() {
		return PICNAME;
	}

	public void setPicName(String picName) {
		this.PICNAME = picName;
	}

	public String getPicURL() {
		return PICURL;
	}

	public void setPicURL(String PICURL) {
		this.PICURL = PICURL;
	}

	public String getSectionID() {
		return SECTIONID;
	}

	public void setSectionID(String SECTIONID) {
		this.SECTIONID = SECTIONID;
	}

	public String getSectionTitle() {
		return SECTIONTITLE;
	}

	public void setSectionTitle(String sectionTitle) {
		this.SECTIONTITLE = sectionTitle;
	}

	public String getCourseID() {
		return COURSEID;
	}

	public void setCourseID(String COURSEID) {
		this.COURSEID = COURSEID;
	}

	public String getCourseTitle() {
		return COURSETITLE;
	}

	public void setCourseTitle(String courseTitle) {
		this.COURSETITLE = courseTitle;
	}

	/**
	 * Returns the boxed READYCOUNTER as is, so the result may be null.
	 */
	public Integer getReadyCounter() {
		return READYCOUNTER;
	}

	public void setReadyCounter(Integer readyCounter) {
		this.READYCOUNTER = readyCounter;
	}

	public String getDate_g() {
		return DATE_G;
	}

	public void setDate_g(String date_g) {
		this.DATE_G = date_g;
	}

	public String getDate_j() {
		return DATE_J;
	}

	public void setDate_j(String date_j) {
		this.DATE_J = date_j;
	}

	public Integer getFavorite() {
		return FAVORITE;
	}

	public void setFavorite(Integer favorite) {
		this.FAVORITE = favorite;
	}

}
