/*
 * Token credential for one server, built from a portal's credential. Construction stores the
 * portal and its credential as the parent. It copies the parent's username and password when both
 * are non-blank, takes a referer from the parent, and by default fetches a token at once.
 * getToken2 refreshes the token only after it expires, first resolving against the portal and then
 * against the server. Equality, hashing and the custom serialization all use the same four values:
 * server URL, referer field, parent credential and portal URL.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.esri.core.portal.Portal;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

class ServerTokenCredential extends UserCredentials {
	private static final long serialVersionUID = -2557709773935397308L;
	private String serverUrl;
	private String referer;
	private UserCredentials parentCredential;
	Portal portal;

	public ServerTokenCredential(String serverUrl, Portal portal, String referer)
			throws EsriSecurityException {
		this(serverUrl, portal, referer, true);
	}

	public ServerTokenCredential(String serverUrl, Portal portal,
			String referer, boolean needToken) throws EsriSecurityException {
		this.portal = portal;
		this.serverUrl = serverUrl;
		// The portal must be non-null here.
		this.parentCredential = portal.getCredentials();
		this.referer = referer;

		this.setCredentialType(CredentialType.TOKEN);
		// The parent's user name and password are passed on only when both are
		// non-blank.
		if ((parentCredential != null)
				&& (parentCredential.getUsername() != null)
				&& (parentCredential.getUsername().trim().length() > 0)
				&& (parentCredential.getPassword() != null)
				&& (parentCredential.getPassword().length() > 0)) {
			setUsernameAndPassword(parentCredential.getUsername(),
					parentCredential.getPassword());
		}

		// setReferer is inherited and never touches the private referer field set from the
		// argument. A ServerAuthInfo parent with a token service URL gives
		// "<tokenServiceUrl>/generateToken"; any other parent gives its client name if that is
		// non-null.
		if (parentCredential != null) {
			if (parentCredential instanceof ServerAuthInfo) {
				ServerAuthInfo serverAuthInfo = ((ServerAuthInfo) parentCredential);
				if (serverAuthInfo.getTokenServiceUrl() != null)
					this.setReferer(serverAuthInfo.getTokenServiceUrl()
							+ "/generateToken");
			} else if (parentCredential.getClientName() != null) {
				this.setReferer(parentCredential.getClientName());
			}
		}

		// With needToken false, construction makes no token request.
		if (needToken) {
			this.fetchToken();
		}
		if (parentCredential != null
				&& (this.getUsername() == null
						|| this.getUsername().trim().length() == 0)) {
			this.setTokenServiceUrl(parentCredential.getUsername());
		}
	}

	/**
	 * Constructor that makes copy of an existing user credential.
	 */
	public ServerTokenCredential(ServerTokenCredential cred) {
		// With a null cred the subclass fields stay null; otherwise they point to the same parent
		// and portal objects as the source.
		super(cred);
		if (cred != null) {
			this.serverUrl = cred.serverUrl;
			this.referer = cred.referer;
			this.parentCredential = cred.parentCredential;
			this.portal = cred.portal;
		}
	}

	UserCredentials getParentCredential() {
		return parentCredential;
	}

	String getReferer() {
		return this.referer;
	}

	@Override
	public UserCredentials copy() {
		return new ServerTokenCredential(this);
	}

	private void requestToken() throws EsriSecurityException {
		// Resolves a token on the portal URL with the parent credential; nothing from the result
		// is read here.
		AuthProvider ap = AuthProvider.create(portal.getPortalUrl(),
				parentCredential);
		HttpRequests.resolveToken(ap, 1);
	}

	private String fetchToken() throws EsriSecurityException {
		String token = null;

		// Resolution runs on a copy, a separate object. Token, expiration and server URL are then
		// copied back into this object, and the copy's client name becomes the referer. Null is
		// returned when AuthProvider.create gives null.
		AuthProvider ap = AuthProvider.create(serverUrl, copy());
		if (ap != null) {
			HttpRequests.resolveToken(ap, 2);
			UserCredentials tempCred = ap.credentials;
			token = tempCred.getToken();
			UserCredentials cred = this;

			cred.setTokenWithExpiration(token, tempCred.getTokenExpiration(),
					tempCred.getServerUrl());

			cred.setReferer(tempCred.getClientName());
		}
		return token;
	}

	@Override
	public int hashCode() {
		// Uses the same four values as equals, each null counting as 0. They are mixed with 31 at
		// every step, so their order matters.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((serverUrl == null) ? 0 : serverUrl.hashCode());
		result = prime * result + ((referer == null) ? 0 : referer.hashCode());
		result = prime * result + ((parentCredential == null) ? 0 : parentCredential.hashCode());
		// portal must not be null here or in equals; only its portal URL takes part.
		result = prime * result + ((portal.getPortalUrl() == null) ? 0 : portal.getPortalUrl().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a
		// ServerTokenCredential.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ServerTokenCredential other = (ServerTokenCredential) obj;
		if (serverUrl == null) {
			if (other.serverUrl != null) {
				return false;
			}
		} else if (!serverUrl.equals(other.serverUrl)) {
			return false;
		}
		if (referer == null) {
			if (other.referer != null) {
				return false;
			}
		} else if (!referer.equals(other.referer)) {
			return false;
		}
		if (parentCredential == null) {
			if (other.parentCredential != null) {
				return false;
			}
		} else if (!parentCredential.equals(other.parentCredential)) {
			return false;
		}
		if (portal.getPortalUrl() == null) {
			if (other.portal.getPortalUrl() != null) {
				return false;
			}
		} else if (!portal.getPortalUrl().equals(other.portal.getPortalUrl())) {
			return false;
		}
		return true;
	}

	/**
	 * Synchronized, so refreshes on one instance run one at a time. It returns null, not the
	 * current token, until the expiry is reached. With expiry t+60000, a call at t gives null and
	 * a call at t+60000 or later refreshes.
	 */
	synchronized String getToken2() throws EsriSecurityException {
		String token = null;
		if (System.currentTimeMillis() >= getTokenExpiration()) {
			requestToken();
			token = fetchToken();
		}
		return token;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only these four values are written, with the portal written as its URL; readObject must
		// read them back in this order.
		out.writeObject(this.serverUrl);
		out.writeObject(this.referer);
		out.writeObject(this.parentCredential);
		out.writeObject(portal.getPortalUrl());
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException,
			IOException {
		// isDefaultSerialization is inherited. When it is false, the four values are read in
		// writeObject's order and the portal is rebuilt from its URL and the parent credential.
		if (isDefaultSerialization()) {
			in.defaultReadObject();
		} else {
			this.serverUrl = (String) in.readObject();
			this.referer = (String) in.readObject();
			this.parentCredential = (UserCredentials) in.readObject();
			String portalUrl = (String) in.readObject();
			this.portal = new Portal(portalUrl, parentCredential);
		}
	}

}
