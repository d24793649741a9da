/*
 * Holds one portal item's metadata and performs the network requests that belong to it. fromJson
 * builds an instance by streaming over the item's JSON object and stores the Portal it came from,
 * so later calls such as fetchData, getComments, getRelatedItems and downloadThumbnail can reuse
 * that portal's sharing URL and credentials. Each of those calls builds a fresh PortalParams and
 * task object, so nothing is cached between calls. equals and hashCode cover the descriptive
 * fields but not the session, extent, spatial reference, url or type keywords.
 */
package com.esri.core.portal;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.attachments.FetchBytesTask;
import com.esri.core.internal.tasks.attachments.GetCommentsTask;
import com.esri.core.internal.tasks.attachments.GetItemDataTask;
import com.esri.core.internal.tasks.attachments.GetItemTask;
import com.esri.core.internal.tasks.attachments.GetRelatedItemsTask;
import com.esri.core.internal.tasks.attachments.PortalParams;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents Item Information returned by the portal.
 * 
 * <p/>
 * The information returned from the portal can be accessed via methods
 * exposed in this class.
 *
 */
public class PortalItem {

    /**
     * Portal the item was read from; every instance-level fetch takes its sharing URL and
     * credentials from here, and reset sets it to null.
     */
    Portal session;
    String itemId;
    String owner;
    long created;
    long modified;
    String name;
    String title;
    /**
     * Stays null when the JSON label matches no ItemType constant.
     */
    ItemType type;
    String description;
    List<String> tags;
    String snippet;
    /**
     * Path relative to the item's info folder, as sent by the portal; it holds the literal text
     * "null" when the JSON value was null, which downloadThumbnail treats as absent.
     */
    String thumbnail;
    Envelope extent;
    SpatialReference spatialReference;
    String credits;
    String licenseInfo;
    /**
     * Counters and the average rating stay 0 when the JSON omits them, since fromJson only assigns
     * fields whose keys appear.
     */
    int numComments;
    int numRatings;
    float avgRating;
    int numViews;
    GroupAccess access;
    String url;
    List<String> typeKeywords;
    
    /**
     * Package-private, so instances come from fromJson or other package code, which then fills the
     * fields directly.
     */
    PortalItem(Portal session) {
        this.session = session;
    }

    /**
     * Fetch the information about the item being represented by the item id from the portal.
     * 
     * @param portal
     *            A Portal session.
     * @param itemId
     *            The itemId whose information is requested.
     * @return An item instance retrieved from the portal.
     * 
     * @throws Exception
     */
    public static PortalItem fetchItem(Portal portal, final String itemId)
            throws Exception {
        // Static variant: the portal passed in supplies the sharing URL and credentials, and the
        // returned item is whatever GetItemTask builds from the response.
        PortalParams portalParams = new PortalParams(portal);
        GetItemTask fetchItemTask = new GetItemTask(portalParams,
                portal.getSharingUrl(), itemId, portal.credentials);
        return fetchItemTask.fetchItem();
    }

    /**
     * Fetch the data corresponding to this item from the portal.
     * 
     * @return Users must dispose the returned stream themselves.
     * @throws Exception
     */
    public InputStream fetchData() throws Exception {
        // Uses the session captured at parse time rather than a passed-in portal, so the item must
        // still hold its session.
        PortalParams portalParams = new PortalParams(session);
        GetItemDataTask fetchItemDataTask = new GetItemDataTask(portalParams,
                session.getSharingUrl(), itemId, session.credentials);
        return fetchItemDataTask.fetchItemData();
    }

    /**
     * Fetch the comments listed for this item. 
     * 
     * @return null if this item has no id.
     * @throws Exception
     */
    public List<PortalItemComment> getComments() throws Exception {
        List<PortalItemComment> comments = null;
        // The request is skipped for a null or empty id, giving null rather than an empty list;
        // callers must tell that apart from a result with no comments.
        if(itemId!=null&&!"".equals(itemId)){
            PortalParams portalParams = new PortalParams(session);
            GetCommentsTask getCommentsTask = new GetCommentsTask(portalParams,
                    session.getSharingUrl(), itemId, session.credentials);
            comments = getCommentsTask.fetchComments();
        }
        return comments;
    }

    /**
     * Fetch the items that are related to this item.
     *
     * @param relationshipType Specifies the relationship type.
     * @param direction Specifies the direction
     * @return null if this item has no id.
     * @throws Exception
     */
    List<PortalItem> getRelatedItems(RelationshipType relationshipType, SortOrder direction)
            throws Exception {
        List<PortalItem> items=null;
        if(itemId!=null&&!"".equals(itemId)){
            PortalParams portalParams = new PortalParams(session);
            // The relationship type is always set, while a null direction leaves PortalParams with
            // whatever direction it starts with.
            portalParams.setRelationshipType(relationshipType);
            if(direction!=null)
                portalParams.setDirection(direction);

            GetRelatedItemsTask getRelatedItemsTask = new GetRelatedItemsTask(portalParams,
                    session.getSharingUrl(), itemId, session.credentials);
            items = getRelatedItemsTask.fetchRelatedItems();
        }
        return items;
    }

    /** Returns the thumbnail bytes for this item
     *
     * @return null if no thumbnail has been set for this item.
     * @throws Exception
     */
    public byte[] downloadThumbnail() throws Exception {
        byte[] thumbnailBytes = null;
        // Three cases count as no thumbnail and return null without a request: a null field, blank
        // text such as "  ", and the string "null" in any letter case.
        if (thumbnail != null && thumbnail.trim().length()!=0 && !"null".equalsIgnoreCase(thumbnail)) {
            FetchBytesTask task = new FetchBytesTask (buildThumbnailUrl(),session.credentials);
            thumbnailBytes = task.fetchBytes();
        }
        return thumbnailBytes;
    }

    private final String buildThumbnailUrl() {
        String url = null;
        try {
            // Joins the parts literally, e.g. sharing URL S, id "abc" and thumbnail
            // "thumbnail/t.png" give S + "/content/items/abc/info/thumbnail/t.png"; no slash is
            // trimmed or added.
            url = session.getSharingUrl() + "/content/items/" + itemId + "/info/"
                    + thumbnail;
        } catch (Exception ex) {
            // the url stays null if the sharing url is unavailable
        }
        return url;
    }
    
    /**
     * Reads one item object from a parser that must be positioned at its start, returning null
     * when EsriJsonUtils.atObjectStart rejects the position. On return the parser sits on the
     * object's END_OBJECT token, so a caller reading an array of items can call this repeatedly.
     * Keys not handled below are skipped, and a key that appears twice keeps its last value.
     */
    public static PortalItem fromJson(JsonParser jp, final Portal portal) throws Exception {
        if(!EsriJsonUtils.atObjectStart(jp)){
            return null;
        }
        PortalItem item = new PortalItem(portal);
        
        // These features are enabled on the caller's parser and stay enabled after return: raw
        // control characters inside strings, such as line breaks in descriptions, and NaN or
        // Infinity number tokens are accepted instead of raising parse errors.
        jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
        jp.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);
        // Each pass lands on a field name, then the extra nextToken below moves to its value;
        // every branch must leave the parser on the value's last token so that the next pass
        // reaches the following field name.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String key = jp.getCurrentName();
            jp.nextToken(); // move to the value
            if (key.equals("accessInformation")) {
                item.credits =  jp.getText();
            } else if (key.equals("avgRating")) {
                item.avgRating = jp.getFloatValue();
            } else if (key.equals("description")) {
                item.description =  jp.getText();
            } else if (key.equals("extent")) {
                // A JSON null value reports its text as "null", which leaves the extent unset.
                if(jp.getText().equals("null")){
                    item.extent = null;
                }else{
                    // Expects [[xmin, ymin], [xmax, ymax]]: this step moves from the outer '[' to
                    // the inner one, and after the last step below the parser rests on the outer
                    // ']'. An empty array gives END_ARRAY here, so the if is skipped and the
                    // extent stays null.
                    jp.nextToken();
                    try{
                        if(jp.getCurrentToken()==JsonToken.START_ARRAY){
                            jp.nextToken();
                            final double xMin = jp.getDoubleValue();
                            jp.nextToken();
                            final double yMin = jp.getDoubleValue();
                            jp.nextToken();
                            jp.nextToken(); //Skip the inner closing ']' from lower left co-ordinate.
                            jp.nextToken(); //Skip the starting '[' of the upper right co-ordinate.
                            final double xMax = jp.getDoubleValue();
                            jp.nextToken();
                            final double yMax = jp.getDoubleValue();
                            jp.nextToken();
                            jp.nextToken();//Skip the outer closing ']'
                            // Example: [[-120.5, 30.0], [-110.0, 40.0]] yields Envelope(-120.5,
                            // 30.0, -110.0, 40.0).
                            item.extent = new Envelope(xMin, yMin, xMax, yMax);
                        }
                    }catch (JsonParseException ioEx){
                        // The id printed is null unless the "id" field came before "extent" in the
                        // object.
                        System.err.println("Error occurred while parsing the extent field of this Item : " + item.itemId);
                    }

                }
           } else if (key.equals("id")) {
                item.itemId =  jp.getText();
           } else if (key.equals("modified")) {
                item.modified = jp.getLongValue();
           } else if (key.equals("name")) {
                item.name =  jp.getText();
           } else if (key.equals("numComments")) {
                item.numComments = jp.getIntValue();
            } else if (key.equals("numRatings")) {
                item.numRatings = jp.getIntValue();
            } else if (key.equals("numViews")) {
                item.numViews = jp.getIntValue();
            } else if (key.equals("owner")) {
                item.owner =  jp.getText();
            } else if (key.equals("snippet")) {
                item.snippet =  jp.getText();
            } else if (key.equals("spatialReference")) {
                // The value may be a number or a string; getText gives the digits either way, so
                // 4326 and "4326" both take the WKID path.
                String spatialRef = jp.getText();
                if(spatialRef == null||"null".equals(spatialRef)) {
                    item.spatialReference = null;
                    continue;
                }
                try {
                    final int wkId = Integer.parseInt(spatialRef);
                    // Example: "4326" becomes SpatialReference.fromWkid(4326), while text such as
                    // "PROJCS[...]" throws NumberFormatException and drops through to the WKT
                    // attempt.
                    item.spatialReference = SpatialReference.fromWkid(wkId);
                    continue;
                }catch(NumberFormatException e){
                    //If it is not a WKID fall through and try WKT
                }
                try{
                    // If WKT parsing also fails, the field keeps its previous value, which is null
                    // for a fresh item, and only a message goes to standard error.
                    item.spatialReference = SpatialReference.fromWkt(jp.getText());
                }catch(Exception ex){
                    //Not a valid WKT
                    System.err.println("Unable to construct spatial reference from "+jp.getText());
                }
            } else if (key.equals("tags")) {
                item.tags = new ArrayList<String>();
                // Reads strings until the closing ']', so the value must be an array; e.g.
                // ["roads", "city"] gives a two-element list and [] an empty one.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    item.tags.add(jp.getText());
                }
            } else if (key.equals("thumbnail")) {
                item.thumbnail =  jp.getText();
            } else if (key.equals("title")) {
                item.title =  jp.getText();
            } else if (key.equals("type")) {
                // Unrecognised labels give null here rather than an error.
                item.type = ItemType.fromLabel(jp.getText());               
            } else if (key.equals("created")) {
                item.created = jp.getLongValue();
            } else if (key.equals("uploaded")) {
                // "uploaded" and "created" fill the same field, so whichever appears later in the
                // object wins.
                item.created = jp.getLongValue();
            } else if (key.equals("access")) {
                // The portal's legacy-sharing flag is passed along with the text, so this line
                // needs the portal argument to be non-null.
                item.access =GroupAccess.fromValue( jp.getText(), portal.isLegacySharing());
            } else if (key.equals("url")) {
                item.url =  jp.getText();
           } else if (key.equals("licenseInfo")) {
                item.licenseInfo =  jp.getText();
            } else if (key.equals("typeKeywords")) {
                item.typeKeywords = new ArrayList<String>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    item.typeKeywords.add(jp.getText());
                }
            } else {
                // skipChildren jumps past a nested object or array to its closing token and does
                // nothing for a scalar, so an unknown key of any shape leaves the parser ready for
                // the next field name.
                jp.skipChildren();
                continue;//Note that we are doing a jp.d() at the top of the loop.
            }
        }
        return item;
    }
    
    public Portal getSession() {
        return session;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOwner() {
        return owner;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public ItemType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Envelope getExtent() {
        return extent;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public String getCredits() {
        return credits;
    }

    public String getLicenseInfo() {
        return licenseInfo;
    }

    public int getNumComments() {
        return numComments;
    }

    public int getNumRatings() {
        return numRatings;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public int getNumViews() {
        return numViews;
    }

    public GroupAccess getAccess() {
        return access;
    }

    public List<String> getTypeKeywords() {
        return typeKeywords;
    }

    String getUrl() {
        return url;
    }

    /**
     * Mixes the same fields that equals compares, multiplying by 31 per field. Null fields add 0,
     * the float goes through floatToIntBits, and each long folds its high and low 32 bits by XOR,
     * e.g. 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((access == null) ? 0 : access.hashCode());
        result = prime * result + ((credits == null) ? 0 : credits.hashCode());
        result = prime * result + Float.floatToIntBits(avgRating);
        result = prime * result
                + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
        result = prime * result
                + ((licenseInfo == null) ? 0 : licenseInfo.hashCode());
        result = prime * result + (int) (modified ^ (modified >>> 32));
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + numComments;
        result = prime * result + numRatings;
        result = prime * result + numViews;
        result = prime * result + ((owner == null) ? 0 : owner.hashCode());
        result = prime * result + ((snippet == null) ? 0 : snippet.hashCode());
        result = prime * result + ((tags == null) ? 0 : tags.hashCode());
        result = prime * result
                + ((thumbnail == null) ? 0 : thumbnail.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + (int) (created ^ (created >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PortalItem))
            return false;
        PortalItem other = (PortalItem) obj;
        // access and type are compared by reference, not with equals.
        if (access != other.access)
            return false;
        if (credits == null) {
            if (other.credits != null)
                return false;
        } else if (!credits.equals(other.credits))
            return false;
        // Comparing bit patterns makes two NaN ratings equal and makes 0.0 unequal to -0.0,
        // matching hashCode.
        if (Float.floatToIntBits(avgRating) != Float
                .floatToIntBits(other.avgRating))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (itemId == null) {
            if (other.itemId != null)
                return false;
        } else if (!itemId.equals(other.itemId))
            return false;
        if (licenseInfo == null) {
            if (other.licenseInfo != null)
                return false;
        } else if (!licenseInfo.equals(other.licenseInfo))
            return false;
        if (modified != other.modified)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (numComments != other.numComments)
            return false;
        if (numRatings != other.numRatings)
            return false;
        if (numViews != other.numViews)
            return false;
        if (owner == null) {
            if (other.owner != null)
                return false;
        } else if (!owner.equals(other.owner))
            return false;
        if (snippet == null) {
            if (other.snippet != null)
                return false;
        } else if (!snippet.equals(other.snippet))
            return false;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!tags.equals(other.tags))
            return false;
        if (thumbnail == null) {
            if (other.thumbnail != null)
                return false;
        } else if (!thumbnail.equals(other.thumbnail))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (type != other.type)
            return false;
        if (created != other.created)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // url, typeKeywords and session are not printed.
        return "PortalItem [itemId=" + itemId + ", owner=" + owner
                + ", created=" + created + ", modified=" + modified + ", name="
                + name + ", title=" + title + ", type=" + type
                + ", description=" + description + ", tags=" + tags
                + ", snippet=" + snippet + ", thumbnail=" + thumbnail
                + ", extent=" + extent + ", spatialReference="
                + spatialReference + ", credits=" + credits + ", licenseInfo="
                + licenseInfo + ", numComments=" + numComments
                + ", numRatings=" + numRatings + ", avgRating=" + avgRating
                + ", numViews=" + numViews + ", access=" + access + "]";
    }


    /**
     * Clears the data members of this item.
     */
    public void reset(){
        // Only reference fields are cleared; created, modified, the counters, avgRating,
        // thumbnail, url and typeKeywords keep their values, so equals still compares the kept
        // ones after a reset.
        access=null;
        credits=null;
        description=null;
        extent=null;
        itemId=null;
        licenseInfo=null;
        name=null;
        owner=null;
        session=null;
        snippet=null;
        spatialReference=null;
        tags=null;
        title=null;
        type=null;
    }
}
