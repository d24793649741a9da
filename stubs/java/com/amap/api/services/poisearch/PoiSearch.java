// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): the listener a POI search
// answers through, and the query it answers for.
package com.amap.api.services.poisearch;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String query;
		private final String category;
		private final String city;

		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return query;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return eq(query, q.query) && eq(category, q.category) && eq(city, q.city);
		}

		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public int hashCode() {
			return (query + "|" + category + "|" + city).hashCode();
		}
	}
}
