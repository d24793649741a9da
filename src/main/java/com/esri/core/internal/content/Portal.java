package com.esri.core.internal.content;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.map.Callback;
import com.esri.core.portal.WebMap;
import com.esri.core.tasks.statistics.SortOrder;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * <p>
 * Represents a Portal which provides the top-level entry point to the
 * sharing resources of a Portal or an ArcGIS Server instance that has the
 * sharing API enabled.
 * </p>
 * <p>
 * This class provides access to the following:
 * </p>
 * <ul>
 * <li>User: Get information about the signed in user</li>
 * <li>Groups: Get the list of groups that the signed in user is a member of.</li>
 * <li>Content: Get the list of top level folders of the signed in user.</li>
 * <li>Search for Groups: Search for groups within the Portal.</li>
 * <li>Search for Items: Search for items within the Portal.</li>
 * <li>Search for Users: Search for users within the Portal.</li>
 * <li>Featured Items: Get a list of featured items from the Portal.</li>
 * </ul>
 */
public class Portal {
	private URL url;
	private User currentUser;
	private URL secureUrl;

	private String username;
	private String password;
	/**
	 * token and tokenExpiry are set together by signIn and cleared together by signOut. getToken
	 * treats a null token as signed out.
	 */
	private String token;
	private Date tokenExpiry;
	private AuthProvider connection;

	/*
	 * Default token duration
	 */
	private static long tokenDuration = 3600;

	/*
	 * Maximum token duration
	 */
	private static long maxTokenDuration = 365 * 24 * 60 * 60;

	{
		url = null;
		secureUrl = null;
		username = null;
		password = null;
		token = null;
		tokenExpiry = null;
		connection = null;
	}


	public Portal(URL rootUrl) {
		url = rootUrl;
		secureUrl = rootUrl;
	}

	/**
	 * tokenDuration is static, so the value applies to every Portal. The limit is 365*24*60*60 =
	 * 31,536,000. A larger value throws and leaves the old duration in place.
	 */
	public void setTokenDuration(long minutes) throws ContentException {
		if (minutes > maxTokenDuration)
			throw new ContentException(
					"Token expiration cannot exceed a maximum of 1 year");

		tokenDuration = minutes;
	}

	/**
	 * Replaces only the connection used by getWebMaps. It does not touch the token, username or
	 * password that getToken relies on.
	 */
	public void setCredentials(final String userName, final String password)
			throws EsriSecurityException {
		connection = createConnection(url.toString().toLowerCase(), userName,
				password);
	}

	/**
	 * Requests a token from generateToken under secureUrl, with the portal url as referer. The
	 * credentials are saved only after the reply is read, so getToken can sign in again once the
	 * token expires. Any failure becomes a ContentException carrying the cause of the caught
	 * exception.
	 */
	public void signIn(String userName, String password)
			throws ContentException {
		// Generate a token...
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", password);
		params.put("referer", url.toString());
		// expiration is sent as the static tokenDuration in decimal, e.g. 3600 becomes "3600".
		params.put("expiration", tokenDuration + "");

		JsonParser parser;
		try {
			parser = RestRequest.requestJson(secureUrl
					+ "/sharing/generateToken", params);
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String parserFieldName = parser.getCurrentName();
				parser.nextToken();
				// Only the token and expires keys are read from the reply.
				if (parserFieldName.equals("token"))
					token = parser.getText();
				else if (parserFieldName.equals("expires"))
					tokenExpiry = new Date(parser.getLongValue());
			}

			// Save username and password for auto-sign in later
			this.username = userName;
			this.password = password;
		} catch (Exception e) {
			throw new ContentException("Sign in failed", e.getCause());
		}
	}

	/**
	 * <p>
	 * Fetches a list of all top-level items and subfolders in the current
	 * user's content. The first element returned is always the root folder.
	 * </p>
	 * 
	 * @return the list of the root folder and the subfolders.
	 * @throws ContentException
	 *             if the content cannot be retrieved.
	 */
	public List<Folder> getUserContent() throws ContentException {
		// Not being signed in throws RuntimeException here, not ContentException.
		if (getToken() == null)
			throw new RuntimeException(
					"Access denied. User content is accessible only to signed in users");

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());

		List<Folder> folders = new ArrayList<Folder>();
		// The first Folder object is always the root folder
		Folder rootFolder = new Folder(this, true);
		try {
			JsonParser parser = RestRequest.requestJson(url
					+ "/sharing/content/users/" + username, params);
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String parserFieldName = parser.getCurrentName();
				parser.nextToken();

				// The value of currentFolder is read and dropped. The root is always named "root".
				if (parserFieldName.equals("currentFolder")) {
					parser.getText();
					rootFolder.setName("root");
					continue;
				} else if (parserFieldName.equals("username")) {
					rootFolder.setOwner(parser.getText());
					continue;
				} else if (parserFieldName.equals("items")) {
					// A non-array items or folders value ends up as a ContentException for the
					// whole call.
					if (parser.getCurrentToken() != JsonToken.START_ARRAY)
						throw new RuntimeException("Invalid Json response..");

					List<Item> items = new ArrayList<Item>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Item item = new Item(url);
						item.populate(parser, null, this);
						items.add(item);
					}

					rootFolder.setItems(items);
					continue;
				} else if (parserFieldName.equals("folders")) {
					if (parser.getCurrentToken() != JsonToken.START_ARRAY)
						throw new RuntimeException("Invalid Json response..");

					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Folder folder = new Folder(this, false);

						// Subfolder keys other than username, id, title and created are not
						// stored.
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							parserFieldName = parser.getCurrentName();
							parser.nextToken();

							if (parserFieldName.equals("username"))
								folder.setOwner(parser.getText());
							else if (parserFieldName.equals("id"))
								folder.setFolderId(parser.getText());
							else if (parserFieldName.equals("title"))
								folder.setName(parser.getText());
							else if (parserFieldName.equals("created"))
								folder.setCreated(new Date(parser.getLongValue()));
						}

						folders.add(folder);
					}

					continue;
				}
			}
			// Add the root folder as a first element
			folders.add(0, rootFolder);

		} catch (Exception e) {
			throw new ContentException("Unable to retrieve user's content",
					e.getCause());
		}

		return folders;
	}

	/**
	 * Returns a list of all groups for which the signed in user is a member.
	 * 
	 * @return the list of groups the user is a member of.
	 * @throws ContentException
	 *             thrown when a user is not logged in.
	 */
	public List<Group> getUserGroups() throws ContentException {
		if (getToken() == null)
			throw new ContentException(
					"Access denied. User groups is accessible only to signed in users");

		// Groups come from the cached current user.
		return getCurrentUser().getGroups();
	}

	/**
	 * Signs out by clearing the token and releasing the connection created
	 * with the credentials, if any.
	 */
	public void signOut() {
		token = null;
		tokenExpiry = null;
		currentUser = null;

		// A release error is ignored, so signOut always drops the connection reference.
		if (connection != null) {
			try {
				AuthProvider.clearCredentials(connection.url);
			} catch (EsriSecurityException e) {
				// ignored
			}
			connection = null;
		}
	}

	/**
	 * Returns the currently logged in user.
	 * 
	 * @return {@link User} object with the information for the logged in user.
	 * @throws ContentException
	 *             if there is no logged in user or the user info cannot be
	 *             retrieved.
	 */
	public User getCurrentUser() throws ContentException {
		if (getToken() == null)
			throw new ContentException(
					"There is no signed in user at this time");

		// Fetched on first use and cached. Later calls reuse it without a request.
		if (currentUser == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", getToken());

			try {
				JsonParser parser = RestRequest.requestJson(url
						+ "/sharing/community/users/" + username, params);
				currentUser = new User();
				currentUser.populate(parser, null, this);
			} catch (Exception e) {
				throw new ContentException(
						"Unable to get User info for the signed in user",
						e.getCause());
			}
		}
		return currentUser;
	}

	/**
	 * Searches featured items from the Portal.
	 * 
	 * @param itemType
	 *            to search for. Can be a WEB_MAP or FEATURE_COLLECTION
	 * @return a cursor of {@link Item} objects based on the search.
	 * @throws ContentException
	 *             if the search fails.
	 */
	public ResultCursor<Item> searchFeaturedMaps(Item.Type itemType)
			throws ContentException {

		// Search for the featured group
		String searchUrl = url + "/sharing/community/groups";
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The first request finds the featured group. The second lists the web maps related to
			// it through FeaturedItems2Item in the forward direction.
			params.put("q", "\"Esri Featured Content\" AND owner:esri");

			JsonParser parser =  RestRequest.requestJson(searchUrl, params);
			ResultCursor<Group> item = new ResultCursor<Group>(this,
					searchUrl, params, parser, Group.class, null);
			assert item.getTotal() == 1;
			
			// Only the first matching group is used.
			Group featuredGroup = item.next();
			String id = featuredGroup.getId();

			// Now fetch contents for the group
			String groupSearchUrl = url + "/sharing/content/items/" + id
					+ "/relatedItems";
			params.clear();
			params.put("q", "type:\"Web Map\"");
			params.put("relationshipType", "FeaturedItems2Item");
			params.put("direction", "forward");
			if (getToken() != null)
				params.put("token", getToken());

			parser =  RestRequest.requestJson(groupSearchUrl, params);
			// itemType reaches only the second cursor, through ParseContext. The query itself
			// always asks for Web Map.
			ParseContext pc = new ParseContext(itemType);
			ResultCursor<Item> itemCursor = new ResultCursor<Item>(this,
					groupSearchUrl, params, parser, Item.class, pc);
			return itemCursor;
		} catch (Exception e) {
			throw new ContentException("Search for Featured Maps failed.",
					e.getCause());
		}
	}

	/**
	 * Return WebMaps within the content server
	 * 
	 * @return the folders with their web map items.
	 * @throws ContentException
	 *             if the web maps cannot be fetched.
	 */
	public List<Folder> getWebMaps() throws ContentException {
		// Uses the connection from setCredentials rather than a token. A slash is added if
		// missing, so ".../x" reads ".../x/content/allItems". Unlike the other methods, the caught
		// exception itself becomes the cause.
		List<Folder> folders = new ArrayList<Folder>();
		try {
			String serverURL = url.toString();

			if (!serverURL.endsWith("/"))
				serverURL = serverURL + "/";

			String allItemUrl = serverURL + "content/allItems";
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "Web Map");

			JsonParser parser =  RestRequest.requestJsonWithAuth(allItemUrl,
					params, this.connection);
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String parserField = parser.getCurrentName();
				parser.nextToken();

				if (parserField.equals("itemFolders")) {
					if (parser.getCurrentToken() != JsonToken.START_ARRAY)
						continue;

					while (parser.nextToken() != JsonToken.END_ARRAY) {
						// Array entries that are not objects add no folder.
						if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
							Folder fObj = new Folder(this, true);
							while (parser.nextToken() != JsonToken.END_OBJECT) {
								parserField = parser.getCurrentName();
								parser.nextToken();

								if (parserField.equals("currentFolder")) {
									if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
										while (parser.nextToken() != JsonToken.END_OBJECT) {
											parserField = parser.getCurrentName();
											parser.nextToken();

											if (parserField.equals("username")) {
												fObj.setOwner(parser.getText());
											} else if (parserField
													.equals("title"))
												fObj.setName(parser.getText());
											else if (parserField.equals("id")) {
												fObj.setFolderId(parser.getText());
											}
										}
									}
								} else if (parserField.equals("items")) {
									if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
										List<Item> items = new ArrayList<Item>();
										while (parser.nextToken() != JsonToken.END_ARRAY) {
											Item item = new Item();
											item.populate(parser, null, this);
											items.add(item);
										}

										fObj.setItems(items);
									}
								}
							}

							folders.add(fObj);
						}
					}
				}
			}

			return folders;
		} catch (Exception e) {
			throw new ContentException(
					"Unable to fetch WebMaps from the content server ", e);
		}
	}

	/**
	 * Searches for items within the Portal.
	 * 
	 * @param queryString
	 *            the search string
	 * @param type
	 *            the type of item to search for
	 * @param sortField
	 *            search results can be sorted by this field
	 * @param sortOrder
	 *            sort by ascending or descending
	 * @return a cursor of {@link Item} objects based on the search.
	 * @throws ContentException
	 *             if the search fails.
	 */
	public ResultCursor<Item> searchItems(String queryString, Item.Type type,
			Item.SortField sortField, SortOrder sortOrder)
			throws ContentException {
		// Build query param
		try {
			String searchUrl = url + "/sharing/search";
			Map<String, String> params = new HashMap<String, String>();
			String query = "";
			// Builds q by joining the text and a type clause with AND. For example, "roads" with
			// WEB_MAP gives: roads AND type:"Web Map" NOT "Web Mapping Application". With neither,
			// q is sent empty.
			if (queryString != null && !queryString.equals(""))
				query += queryString;

			if (type != null) {
				if (!query.equals(""))
					query = query.concat(" AND ");

				if (type == Item.Type.WEB_MAP)
					query += "type:\"Web Map\" NOT \"Web Mapping Application\"";
				else if (type == Item.Type.FEATURE_COLLECTION)
					query += "type:\"Feature Collection\"";
			}

			params.put("q", query);

			if (sortField != null)
				params.put("sortField", sortField.toString());

			if (sortOrder != null)
				params.put("sortOrder", sortOrder.toString());

			if (getToken() != null)
				params.put("token", getToken());

			JsonParser parser =  RestRequest.requestJson(searchUrl,
					params);
			ResultCursor<Item> item = new ResultCursor<Item>(this, searchUrl,
					params, parser, Item.class, null);
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ContentException("Search for items failed", e.getCause());
		}
	}

	/**
	 * Searches for groups within the Portal.
	 * 
	 * @param queryString
	 *            the search string
	 * @param sortField
	 *            search results can be sorted by this field
	 * @param sortOrder
	 *            sort by ascending or descending
	 * @return a cursor of {@link Group} objects based on the search.
	 * @throws ContentException
	 *             if the search fails.
	 */
	public ResultCursor<Group> searchGroups(String queryString,
			Group.SortField sortField, SortOrder sortOrder)
			throws ContentException {
		try {
			String searchUrl = url + "/sharing/community/groups";
			Map<String, String> params = new HashMap<String, String>();
			// Empty text adds no q key, whereas searchItems always sends q.
			if (queryString != null && !queryString.equals(""))
				params.put("q", queryString);

			if (sortField != null)
				params.put("sortField", sortField.toString());

			if (sortOrder != null)
				params.put("sortOrder", sortOrder.toString());

			if (getToken() != null)
				params.put("token", getToken());

			JsonParser parser =  RestRequest.requestJson(searchUrl,
					params);
			ResultCursor<Group> group = new ResultCursor<Group>(this, searchUrl,
					params, parser, Group.class, null);
			return group;
		} catch (Exception e) {
			throw new ContentException("Search for groups failed", e.getCause());
		}
	}

	/**
	 * Searches for users within the Portal.
	 * 
	 * @param queryString
	 *            for search
	 * @param sortField
	 *            search results can be sorted by this field
	 * @param sortOrder
	 *            sort by ascending or descending
	 * @return a cursor of {@link User} objects based on the search.
	 * @throws ContentException
	 *             if the search fails.
	 */
	public ResultCursor<User> searchUsers(String queryString,
			User.SortField sortField, SortOrder sortOrder)
			throws ContentException {
		try {
			String searchUrl = url + "/sharing/community/users";
			Map<String, String> params = new HashMap<String, String>();
			if (queryString != null && !queryString.equals(""))
				params.put("q", queryString);

			if (sortField != null)
				params.put("sortField", sortField.toString());

			if (sortOrder != null)
				params.put("sortOrder", sortOrder.toString());

			if (getToken() != null)
				params.put("token", getToken());

			JsonParser parser =  RestRequest.requestJson(searchUrl,
					params);
			ResultCursor<User> user = new ResultCursor<User>(this, searchUrl,
					params, parser, User.class, null);
			return user;
		} catch (Exception e) {
			throw new ContentException("Search for users failed", e.getCause());
		}
	}

	/***
	 * Returns a token (for authenticated users). The token is cached and
	 * re-used as long as it is valid (has not expired). If it has expired the
	 * user is signed in again to get a new token. Returns null if the user has
	 * not been authenticated.
	 * 
	 * @return token used for authentication with the Portal.
	 * @throws ContentException
	 *             if signing in again fails.
	 */
	protected String getToken() throws ContentException {
		// An expired token triggers signIn with the saved credentials, and its ContentException
		// propagates. Expiry is checked against the local clock.
		String t = null;
		if (token != null) {
			Date now = new Date();
			if (now.before(tokenExpiry)) {
				t = token;
			} else {
				signIn(username, password);
				t = token;
			}
		}

		return t;
	}

	protected URL getUrl() {
		return url;
	}

	/**
	 * Fetches an item by its id from the given site and passes it to the
	 * callback.
	 * 
	 * @param baseUrl
	 *            the base url of the site
	 * @param itemId
	 *            the id of the item
	 * @param userName
	 *            the user name, may be empty
	 * @param password
	 *            the password, may be empty
	 * @param callback
	 *            the callback to receive the item, and error handler.
	 */
	public static void fetchItem(final String baseUrl, String itemId,
			final String userName, final String password, Callback<Item> callback) {
		// Runs on the calling thread, so the callback has fired by the time this returns, unless
		// the task ended silently.
		Runnable task = new ItemFetchTask(baseUrl, userName, password, itemId,
				callback);
		task.run();
	}

	public static void fetchItemWithData(final String baseUrl,
			String itemId, final String userName, final String password,
			Callback<WebMap> callback) {

		Runnable task = new ItemLookupTask(baseUrl, itemId, userName, password,
				callback);
		task.run();
	}

	/**
	 * A null item is reported through onError rather than thrown.
	 */
	public static void fetchItemData(final Item item, final String userName,
			final String password, final Callback<WebMap> callback) {
		if (item == null)
			callback.onError(new Exception("Item cannot be null."));
		else {
			ItemDataTask task = new ItemDataTask(item, userName, password,
					callback);
			task.run();
		}
	}

	/**
	 * Lowercases the url, drops the last path segment and appends /rest/. For example,
	 * "x/arcgis/sharing/" becomes "x/arcgis/sharing", then "x/arcgis", then "x/arcgis/rest/". A
	 * username and password are set only when both are non-blank. A null url returns null.
	 */
	static AuthProvider createConnection(final String basePortalUrl,
			final String userName, final String password)
			throws EsriSecurityException {
		AuthProvider authProvider = null;
		if (basePortalUrl != null) {
			String finalUrl = null;

			/*
			 * Replace the last path segment of the basePortalUrl with rest
			 */
			String url = basePortalUrl.toLowerCase();
			if (url.endsWith("/"))
				url = url.substring(0, url.length() - 1);

			// A url with no slash keeps all of its text before /rest/ is added.
			if (url.contains("/"))
				url = url.substring(0, url.lastIndexOf("/"));

			finalUrl = url + "/rest/";

			UserCredentials cred = new UserCredentials();
			if (!(userName == null || userName.trim().length() == 0
					|| password == null || password.trim().length() == 0)) {
				cred.setUsernameAndPassword(userName, password);
			}
			cred.setCredentialType(UserCredentials.CredentialType.HTTP);

			authProvider = AuthProvider.create(finalUrl, cred);
		}
		return authProvider;
	}

	AuthProvider getConnection() {
		return connection;
	}
}
