/*
 * Holds one comment on a portal item, built by fromJson from the portal's JSON and compared by
 * value on all four fields. The constructor is package-private and there are no setters, so the
 * fields only change inside fromJson.
 */
package com.esri.core.portal;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents a comment as returned by the portal.
 * 
 * @see com.esri.core.portal.PortalItem#getComments()
 *
 */
public class PortalItemComment {

    private String owner;
    private String commentId;
    private String comment;
    /**
     * Assigned from the JSON number as-is; stays 0 when the key is missing.
     */
    private long created;
    
    PortalItemComment(){
        
    }
    
    /**
     * Returns null unless the parser is at an object start; otherwise it reads keys until the
     * matching END_OBJECT and leaves the parser on it. The "id" key fills commentId, and any
     * unknown key is skipped whole, nested values included.
     */
    public static PortalItemComment fromJson(JsonParser jp) throws Exception {
        if(!EsriJsonUtils.atObjectStart(jp)){
            return null;
        }
        PortalItemComment result = new PortalItemComment();
        
        // Accepts raw control characters, such as line breaks, inside comment text; unlike
        // PortalItem.fromJson, NaN and Infinity numbers are not enabled. The setting stays on the
        // caller's parser.
        jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
        
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String key = jp.getCurrentName();
            jp.nextToken(); // move to the value
            if (key.equals("owner")) {
                result.owner = jp.getText();
            } else if (key.equals("id")) {
                result.commentId = jp.getText();
            } else if (key.equals("comment")) {
                result.comment = jp.getText();
            } else if (key.equals("created")) {
                result.created = jp.getLongValue();
            } else {
                jp.skipChildren();
            }
        }
        
        return result;
    }
    
    public String getOwner() {
        return owner;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((comment == null) ? 0 : comment.hashCode());
        result = prime * result
                + ((commentId == null) ? 0 : commentId.hashCode());
        // The long is folded to 32 bits by XORing its upper and lower halves.
        result = prime * result + (int) (created ^ (created >>> 32));
        result = prime * result
                + ((owner == null) ? 0 : owner.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof accepts subclasses, so a subclass instance with the same four fields compares
        // equal.
        if (!(obj instanceof PortalItemComment))
            return false;
        PortalItemComment other = (PortalItemComment) obj;
        if (comment == null) {
            if (other.comment != null)
                return false;
        } else if (!comment.equals(other.comment))
            return false;
        if (commentId == null) {
            if (other.commentId != null)
                return false;
        } else if (!commentId.equals(other.commentId))
            return false;
        if (created != other.created)
            return false;
        if (owner == null) {
            if (other.owner != null)
                return false;
        } else if (!owner.equals(other.owner))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "PortalItemComment [owner=" + owner + ", commentId=" + commentId
                + ", comment=" + comment + ", created=" + created + "]";
    }
}
