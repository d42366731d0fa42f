/*
 * Plain holder for one Results row: the constructor takes the five text columns in table order,
 * and id stays 0 until getAllContacts sets it from the row.
 */
package com.renlanix.sevendaynews;

/**
 * One stored news item: its title (name), date, link, text (code) and image link (seen).
 */
public class News {
	private int id;
	private String name, date, link, code, seen;

	public News(String name, String date, String link, String code, String seen) {
		this.name = name;
		this.date = date;
		this.link = link;
		this.code = code;
		this.seen = seen;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getLink() {
		return link;
	}

	public String getCode() {
		return code;
	}

	public String getSeen() {
		return seen;
	}
}
