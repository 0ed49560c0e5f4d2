/*
 * Read-only nested model of an adviser page: a status plus a data block. The data block holds
 * categories of article titles and one adviser's contact card. Data pairs a list of adviserList
 * categories, each holding its own adviserList2 articles, with one adviseritem that gives a
 * nickname, job image, job number, phone and tel.
 */
package com.torlanor.bean;

import java.util.ArrayList;
import java.util.List;

public class Adviser {

	private String status;
	private Data date;

	public String getStatus() {
		return status;
	}

	public Data getDate() {
		return date;
	}

	public static class Data {

		private ArrayList<adviserList> list;
		private adviseritem item;

		public ArrayList<adviserList> getList() {
			return list;
		}

		public adviseritem getItem() {
			return item;
		}
	}

	public static class adviserList {

		private String category_name;
		/**
		 * Each category holds its own article list, so titles are grouped under category_name.
		 */
		private List<adviserList2> list;

		public String getCategory_name() {
			return category_name;
		}

		public List<adviserList2> getList() {
			return list;
		}
	}

	public static class adviserList2 {

		private String article_id;
		private String title;

		public String getArticle_id() {
			return article_id;
		}

		public String getTitle() {
			return title;
		}
	}

	public static class adviseritem {

		private String nickname;
		private String images_job;
		private String job_number;
		private String phone;
		private String tel;

		public String getNickname() {
			return nickname;
		}

		public String getImages_job() {
			return images_job;
		}

		public String getJob_number() {
			return job_number;
		}

		public String getPhone() {
			return phone;
		}

		public String getTel() {
			return tel;
		}
	}
}
