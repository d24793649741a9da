/*
 * Defines three message types and their builders: a request carrying a Common sub-message and a
 * spatialXml string, a SearchResult carrying a repeated list of POI, and a response carrying
 * strings, ints and nested POI, SearchResult and Spellcorrect values. Each message records which
 * fields are present in bit masks in bitField0_, and memoizes its initialization check and
 * serialized size because it does not change after being built. Parsing always runs newBuilder(),
 * then a Builder mergeFrom loop that dispatches on the field tag, then buildParsed, which rejects
 * messages that lack required fields. Builders keep each nested value either as a plain field or,
 * once a nested builder is requested, inside a field-builder object, and every accessor checks the
 * builder object first. The static descriptor fields below are shared by all three messages and
 * must be filled during class initialization before getDescriptor or internalGetFieldAccessorTable
 * is used.
 */
package com.sydedex.mapapi.poisearch;

import com.c.a.aa;
import com.c.a.aj;
import com.c.a.am;
import com.c.a.i;
import com.c.a.k;
import com.c.a.l;
import com.c.a.n;
import com.c.a.r;
import com.c.a.s;
import com.c.a.v;
import com.c.a.y;
import com.sydedex.mapapi.core.CommonProtoBuf;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members and nested types; the private constructor keeps it from being
 * instantiated.
 */
public final class SearchPoiInGeoObjectProtoBuf {
	static i.f descriptor;
	/**
	 * Each pair of descriptor and accessor table serves one message type; the nested classes
	 * return them from getDescriptor and internalGetFieldAccessorTable rather than keeping their
	 * own copies.
	 */
	static i.a_2 internal_static_SearchPoiInGeoObjectRequest_descriptor;
	static n.f internal_static_SearchPoiInGeoObjectRequest_fieldAccessorTable;
	static i.a_2 internal_static_SearchPoiInGeoObjectResponse_descriptor;
	static n.f internal_static_SearchPoiInGeoObjectResponse_fieldAccessorTable;
	static i.a_2 internal_static_SearchResult_descriptor;
	static n.f internal_static_SearchResult_fieldAccessorTable;

	static {
		// Builds the file descriptor; the assigner fills in the message
		// descriptors and field accessor tables above.
		String[] descriptorData = { "", "SearchPoiInGeoObjectProtoBuf" };
		SearchPoiInGeoObjectDescriptorAssigner assigner = new SearchPoiInGeoObjectDescriptorAssigner();
		// Calling CommonProtoBuf.getDescriptor() here forces CommonProtoBuf to initialize first,
		// which matters because the Common, POI and Spellcorrect types used by every message below
		// come from it.
		i.f.a(descriptorData, new i.f[] { CommonProtoBuf.getDescriptor() }, assigner);
	}

	private SearchPoiInGeoObjectProtoBuf() {

	}

	/**
	 * The body is empty, so any registry passed in is left unchanged.
	 */
	public static void registerAllExtensions(k registry) {

	}

	public static i.f getDescriptor() {
		return descriptor;
	}

	/**
	 * Read-only view shared by the request and its Builder, so code can inspect either one without
	 * building a message first.
	 */
	public static abstract interface SearchPoiInGeoObjectRequestOrBuilder extends y {
		public abstract CommonProtoBuf.Common getCommon();

		public abstract CommonProtoBuf.CommonOrBuilder getCommonOrBuilder();

		public abstract String getSpatialXml();

		public abstract boolean hasCommon();

		public abstract boolean hasSpatialXml();
	}

	/**
	 * Immutable request message with field 1 (common) and field 2 (spatialXml); isInitialized
	 * treats both as required.
	 */
	public static final class SearchPoiInGeoObjectRequest extends n
			implements
			SearchPoiInGeoObjectRequestOrBuilder {
		private static final long serialVersionUID = 0L;
		/**
		 * Field numbers match the tags in the Builder parse loop: (1 << 3) | 2 gives 10 for common
		 * and (2 << 3) | 2 gives 18 for spatialXml.
		 */
		public static final int COMMON_FIELD_NUMBER = 1;
		public static final int SPATIALXML_FIELD_NUMBER = 2;
		/**
		 * Created through the boolean constructor and given defaults by the static block below;
		 * mergeFrom compares against this exact object by identity to skip empty merges.
		 */
		private static final SearchPoiInGeoObjectRequest defaultInstance = new SearchPoiInGeoObjectRequest(
				true);
		/**
		 * Caches isInitialized: -1 means not yet computed, 0 means false and 1 means true.
		 */
		private byte memoizedIsInitialized;
		/**
		 * Caches getSerializedSize; -1 means not yet computed.
		 */
		private int memoizedSerializedSize;
		/**
		 * Presence bits: 0x1 is set when common was set and 0x2 when spatialXml was set.
		 */
		private int bitField0_;
		private CommonProtoBuf.Common common_;

		static {
			defaultInstance.initFields();
		}

		/**
		 * Field values and bits are assigned afterwards by Builder.buildPartial, not here.
		 */
		private SearchPoiInGeoObjectRequest(Builder builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		/**
		 * Holds either a String or a com.c.a.e value; the two getters below convert between the
		 * forms on demand and store the converted form back.
		 */
		private Object spatialXml_;

		/**
		 * The flag only selects this overload; fields stay null until initFields runs on the
		 * default instance.
		 */
		private SearchPoiInGeoObjectRequest(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		public static SearchPoiInGeoObjectRequest getDefaultInstance() {
			return defaultInstance;
		}

		public SearchPoiInGeoObjectRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		public static final i.a_2 getDescriptor() {
			return internal_static_SearchPoiInGeoObjectRequest_descriptor;
		}

		protected n.f internalGetFieldAccessorTable() {
			return internal_static_SearchPoiInGeoObjectRequest_fieldAccessorTable;
		}

		public boolean hasCommon() {
			// Masks out bit 0x1; for example bitField0_ = 3 gives 3 & 1 = 1, so the result is
			// true.
			return (this.bitField0_ & 0x1) == 1;
		}

		public CommonProtoBuf.Common getCommon() {
			// Returns a value even when hasCommon is false (then it is the default the builder
			// held), so use hasCommon to tell an absent field from a present one.
			return this.common_;
		}

		public CommonProtoBuf.CommonOrBuilder getCommonOrBuilder() {
			return this.common_;
		}

		public boolean hasSpatialXml() {
			// Masks out bit 0x2; bitField0_ = 1 gives 1 & 2 = 0, so the result is false.
			return (this.bitField0_ & 0x2) == 2;
		}

		/**
		 * When the field holds the byte form, it is converted with e(); the String replaces the
		 * stored value only when r.a(bytes) returns true, otherwise every call converts again.
		 */
		public String getSpatialXml() {
			Object ref = this.spatialXml_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.c.a.e bytes = (com.c.a.e) ref;
			String str = bytes.e();
			if (r.a(bytes)) {
				this.spatialXml_ = str;
			}
			return str;
		}

		/**
		 * Reverse of getSpatialXml: a String is converted with com.c.a.e.a and the result always
		 * replaces the stored value, so after writeTo the field holds the byte form.
		 */
		private com.c.a.e getSpatialXmlBytes() {
			Object ref = this.spatialXml_;
			if ((ref instanceof String)) {
				com.c.a.e bytes = com.c.a.e.a((String) ref);
				this.spatialXml_ = bytes;
				return bytes;
			}
			return (com.c.a.e) ref;
		}

		/**
		 * Used only by the static block for the default instance; built messages get their values
		 * from buildPartial.
		 */
		private void initFields() {
			this.common_ = CommonProtoBuf.Common.getDefaultInstance();
			this.spatialXml_ = "";
		}

		/**
		 * The result is memoized because the message cannot change; for example a message with
		 * common set but no spatialXml stores 0 and later calls return false without rechecking.
		 */
		public final boolean isInitialized() {
			byte state = this.memoizedIsInitialized;
			if (state != -1) {
				return state == 1;
			}
			if (!hasCommon()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasSpatialXml()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			// Nested required-field check runs last, only after both presence bits pass.
			if (!getCommon().isInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Fields are written in ascending field-number order, each only when its presence bit is
		 * set, followed by any unknown fields kept from parsing.
		 */
		public void writeTo(com.c.a.g output) throws IOException {
			// The returned size is discarded; the call only fills memoizedSerializedSize before
			// writing begins.
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.c(1, this.common_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.a(2, getSpatialXmlBytes());
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Sums the size of each present field plus the unknown fields and stores the total; a
		 * message with neither field set and no unknown fields yields 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += com.c.a.g.g(1, this.common_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += com.c.a.g.c(2, getSpatialXmlBytes());
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		/**
		 * Delegates the Java serialization replacement hook to the superclass.
		 */
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Every parseFrom overload follows the same path: a fresh Builder merges the input, then
		 * buildParsed throws if common or spatialXml is absent.
		 */
		public static SearchPoiInGeoObjectRequest parseFrom(
				com.c.a.e data) throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectRequest parseFrom(
				com.c.a.e data, l extensionRegistry)
				throws s {
			return ((Builder) newBuilder().mergeFrom(
					data, extensionRegistry)).buildParsed();
		}

		public static SearchPoiInGeoObjectRequest parseFrom(
				byte[] data) throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectRequest parseFrom(
				byte[] data, l extensionRegistry)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data, extensionRegistry))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectRequest parseFrom(InputStream input)
				throws IOException {
			return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static SearchPoiInGeoObjectRequest parseFrom(InputStream input,
				l extensionRegistry) throws IOException {
			return ((Builder) newBuilder().mergeFrom(
					input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when mergeDelimitedFrom returns false, so a caller reading several messages
		 * from one stream must check for null before use.
		 */
		public static SearchPoiInGeoObjectRequest parseDelimitedFrom(InputStream input)
				throws IOException {
			Builder builder = newBuilder();
			if ((builder.mergeDelimitedFrom(input))) {
				return builder.buildParsed();
			}
			return null;
		}

		public static SearchPoiInGeoObjectRequest parseDelimitedFrom(
				InputStream input, l extensionRegistry)
				throws IOException {
			Builder builder = newBuilder();
			if ((builder.mergeDelimitedFrom(input,
					extensionRegistry))) {
				return builder.buildParsed();
			}
			return null;
		}

		public static SearchPoiInGeoObjectRequest parseFrom(com.c.a.f input)
				throws IOException {
			return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static SearchPoiInGeoObjectRequest parseFrom(com.c.a.f input, l extensionRegistry)
				throws IOException {
			// This overload reaches the Builder's own mergeFrom(com.c.a.f, l), which already
			// returns Builder, so no cast is needed.
			return newBuilder()
					.mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies the prototype's present fields into a new Builder through the typed mergeFrom;
		 * toBuilder below relies on this.
		 */
		public static Builder newBuilder(SearchPoiInGeoObjectRequest prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Builds a child Builder tied to a parent, used when this message sits inside another
		 * builder.
		 */
		protected Builder newBuilderForType(n.b_2 parent) {
			return new Builder(parent);
		}

		/**
		 * Mutable counterpart of the request; it mirrors the presence bits and keeps common in
		 * common_ until a nested builder is requested, after which commonBuilder_ holds it and
		 * common_ is null.
		 */
		public static final class Builder extends
				n.a_2<Builder> implements
				SearchPoiInGeoObjectRequestOrBuilder {
			private int bitField0_;
			private CommonProtoBuf.Common common_;
			/**
			 * Null until getCommonFieldBuilder creates it; from then on it owns the common value
			 * and every accessor reads through it.
			 */
			private aj<CommonProtoBuf.Common, CommonProtoBuf.Common.Builder, CommonProtoBuf.CommonOrBuilder> commonBuilder_;
			private Object spatialXml_;

			@Override
			public v.a_2 clone() {
				return clone_2();
			}

			public static final i.a_2 getDescriptor() {
				return internal_static_SearchPoiInGeoObjectRequest_descriptor;
			}

			protected n.f internalGetFieldAccessorTable() {
				return internal_static_SearchPoiInGeoObjectRequest_fieldAccessorTable;
			}

			/**
			 * Starts with the same defaults as the message, so getters never return null before
			 * any setter runs.
			 */
			private Builder() {
				this.common_ = CommonProtoBuf.Common.getDefaultInstance();
				this.spatialXml_ = "";
				maybeForceBuilderInitialization();
			}

			private Builder(n.b_2 parent) {
				super(parent);
				this.common_ = CommonProtoBuf.Common.getDefaultInstance();
				this.spatialXml_ = "";
				maybeForceBuilderInitialization();
			}

			/**
			 * When the inherited alwaysUseFieldBuilders flag is true, commonBuilder_ is created at
			 * once instead of on first request.
			 */
			private void maybeForceBuilderInitialization() {
				if (SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest.alwaysUseFieldBuilders) {
					getCommonFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets both fields and their bits; -2 is ~1 and -3 is ~2, so bitField0_ = 3 becomes
			 * 3 & -2 = 2 and then 2 & -3 = 0.
			 */
			public Builder clear() {
				super.clear();
				if (this.commonBuilder_ == null) {
					this.common_ = CommonProtoBuf.Common.getDefaultInstance();
				} else {
					this.commonBuilder_.g();
				}
				this.bitField0_ &= -2;
				this.spatialXml_ = "";
				this.bitField0_ &= -3;
				return this;
			}

			public Builder clone_2() {
				return create().mergeFrom(buildPartial());
			}

			public i.a_2 getDescriptorForType() {
				return SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest.getDescriptor();
			}

			public SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest getDefaultInstanceForType() {
				return SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest
						.getDefaultInstance();
			}

			/**
			 * Throws the exception from newUninitializedMessageException directly when common or
			 * spatialXml is absent or common is itself incomplete.
			 */
			public SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest build() {
				SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Used by the parse paths; the exception is passed through b() before being thrown,
			 * matching the declared s type.
			 */
			private SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest buildParsed()
					throws s {
				SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).b();
				}
				return result;
			}

			/**
			 * Only bits 0x1 and 0x2 are copied into a fresh mask, while the values are copied
			 * regardless of the bits, so a cleared field still carries its default value.
			 */
			public SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest buildPartial() {
				SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest result = new SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest(
						this);
				int fromBitField = this.bitField0_;
				int toBitField = 0;
				if ((fromBitField & 0x1) == 1) {
					toBitField |= 1;
				}
				if (this.commonBuilder_ == null) {
					result.common_ = this.common_;
				} else {
					result.common_ = this.commonBuilder_
							.d();
				}
				if ((fromBitField & 0x2) == 2) {
					toBitField |= 2;
				}
				// The stored object is shared as-is, in either String or byte form; the message
				// converts it lazily later.
				result.spatialXml_ = this.spatialXml_;
				result.bitField0_ = toBitField;
				onBuilt();
				return result;
			}

			/**
			 * Messages of this exact type go to the typed overload; any other message is handled
			 * by the superclass merge.
			 */
			public Builder mergeFrom(v other) {
				if ((other instanceof SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest)) {
					return mergeFrom((SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Common is merged into the current value while spatialXml is overwritten; for example
			 * current "a" merged with other "b" gives "b".
			 */
			public Builder mergeFrom(
					SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest other) {
				// Identity comparison: merging the default instance would change nothing, so it
				// returns immediately, unknown fields included.
				if (other == SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest
						.getDefaultInstance()) {
					return this;
				}
				if (other.hasCommon()) {
					mergeCommon(other.getCommon());
				}
				if (other.hasSpatialXml()) {
					setSpatialXml(other.getSpatialXml());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Not memoized, unlike the message version, because the builder can still change
			 * between calls.
			 */
			public final boolean isInitialized() {
				if (!hasCommon()) {
					return false;
				}
				if (!hasSpatialXml()) {
					return false;
				}
				if (!getCommon().isInitialized()) {
					return false;
				}
				return true;
			}

			/**
			 * Reads tags until tag 0 or until parseUnknownField returns false, and in both cases
			 * stores the unknown fields gathered so far before returning.
			 */
			public Builder mergeFrom(com.c.a.f input, l extensionRegistry) throws IOException {
				am.a_2 unknownFields = am
						.a(getUnknownFields());
				while (true) {
					int tag = input.a();
					switch (tag) {
					case 0:
						setUnknownFields(unknownFields.a());
						onChanged();
						return this;
					// Tag 10 is (1 << 3) | 2, field 1; an existing common value is merged in
					// first, so a repeated field 1 in the input merges into the earlier one rather
					// than replacing it.
					case 10: {
						CommonProtoBuf.Common.Builder subBuilder = CommonProtoBuf.Common.newBuilder();
						if (hasCommon()) {
							subBuilder.mergeFrom(getCommon());
						}
						input.a(subBuilder, extensionRegistry);
						// buildPartial is used here so an incomplete Common is accepted during
						// parsing; buildParsed catches it later through isInitialized.
						setCommon(subBuilder.buildPartial());
						break;
					}
					// Tag 18 is (2 << 3) | 2, field 2; the value returned by input.l() is stored
					// without conversion, and getSpatialXml converts it on first read.
					case 18:
						this.bitField0_ |= 2;
						this.spatialXml_ = input.l();
						break;
					default:
						// Unknown tags are kept in unknownFields so they are written back out by
						// writeTo on the built message.
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							setUnknownFields(unknownFields.a());
							onChanged();
							return this;
						}
						break;
					}
				}
			}

			public boolean hasCommon() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public CommonProtoBuf.Common getCommon() {
				// Reads through commonBuilder_ once it exists, because common_ has been set to
				// null by then.
				if (this.commonBuilder_ == null) {
					return this.common_;
				}
				return this.commonBuilder_
						.c();
			}

			/**
			 * Sets bit 0x1 in both branches, so hasCommon becomes true even when the value equals
			 * the default instance.
			 */
			public Builder setCommon(CommonProtoBuf.Common value) {
				if (this.commonBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.common_ = value;
					onChanged();
				} else {
					this.commonBuilder_.a(value);
				}
				this.bitField0_ |= 1;
				return this;
			}

			/**
			 * Uses build() on the given builder, which throws if Common is incomplete, whereas the
			 * parse loop uses buildPartial.
			 */
			public Builder setCommon(CommonProtoBuf.Common.Builder builderForValue) {
				if (this.commonBuilder_ == null) {
					this.common_ = builderForValue.build();
					onChanged();
				} else {
					this.commonBuilder_.a(builderForValue.build());
				}
				this.bitField0_ |= 1;
				return this;
			}

			/**
			 * Combines with the current value only when bit 0x1 is set and the current value is
			 * not the default instance; otherwise the argument replaces it, as when merging into a
			 * fresh builder.
			 */
			public Builder mergeCommon(CommonProtoBuf.Common value) {
				if (this.commonBuilder_ == null) {
					if (((this.bitField0_ & 0x1) == 1)
							&& (this.common_ != CommonProtoBuf.Common
									.getDefaultInstance())) {
						// Builds a new Common from the current value plus the argument;
						// buildPartial lets an incomplete result through.
						this.common_ = CommonProtoBuf.Common.newBuilder(
								this.common_).mergeFrom(value)
								.buildPartial();
					} else {
						this.common_ = value;
					}
					onChanged();
				} else {
					this.commonBuilder_.b(value);
				}
				this.bitField0_ |= 1;
				return this;
			}

			/**
			 * Resets to the default instance and clears bit 0x1 through the mask -2, which is ~1.
			 */
			public Builder clearCommon() {
				if (this.commonBuilder_ == null) {
					this.common_ = CommonProtoBuf.Common.getDefaultInstance();
					onChanged();
				} else {
					this.commonBuilder_.g();
				}
				this.bitField0_ &= -2;
				return this;
			}

			/**
			 * Marks the field present and switches the builder into field-builder mode for good,
			 * even if the caller never edits the returned builder.
			 */
			public CommonProtoBuf.Common.Builder getCommonBuilder() {
				this.bitField0_ |= 1;
				onChanged();
				return (CommonProtoBuf.Common.Builder) getCommonFieldBuilder()
						.e();
			}

			public CommonProtoBuf.CommonOrBuilder getCommonOrBuilder() {
				if (this.commonBuilder_ != null) {
					return this.commonBuilder_
							.f();
				}
				return this.common_;
			}

			/**
			 * Hands the current common_, the parent and isClean() to a new field builder and then
			 * nulls common_, which is why every accessor checks commonBuilder_ first.
			 */
			private aj<CommonProtoBuf.Common, CommonProtoBuf.Common.Builder, CommonProtoBuf.CommonOrBuilder> getCommonFieldBuilder() {
				if (this.commonBuilder_ == null) {
					this.commonBuilder_ = new aj<CommonProtoBuf.Common, CommonProtoBuf.Common.Builder, CommonProtoBuf.CommonOrBuilder>(
							this.common_, getParentForChildren(),
							isClean());

					this.common_ = null;
				}
				return this.commonBuilder_;
			}

			public boolean hasSpatialXml() {
				return (this.bitField0_ & 0x2) == 2;
			}

			/**
			 * Unlike the message version, this always stores the converted String back into the
			 * field.
			 */
			public String getSpatialXml() {
				Object ref = this.spatialXml_;
				if (!(ref instanceof String)) {
					String str = ((com.c.a.e) ref)
							.e();
					this.spatialXml_ = str;
					return str;
				}
				return (String) ref;
			}

			/**
			 * Null is rejected here, so a set field always holds a value.
			 */
			public Builder setSpatialXml(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.spatialXml_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x2 and restores the default value by reading it from the default
			 * instance.
			 */
			public Builder clearSpatialXml() {
				this.bitField0_ &= -3;
				this.spatialXml_ = SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectRequest
						.getDefaultInstance().getSpatialXml();

				onChanged();
				return this;
			}

			/**
			 * Package-visible setter that stores the byte form without conversion; unlike the
			 * public setters it returns nothing.
			 */
			void setSpatialXml(com.c.a.e value) {
				this.bitField0_ |= 2;
				this.spatialXml_ = value;
				onChanged();
			}
		}

	}

	/**
	 * Read-only view of the repeated POI field, shared by SearchResult and its Builder.
	 */
	public static abstract interface SearchResultOrBuilder extends y {
		public abstract List<CommonProtoBuf.POI> getPoiList();

		public abstract CommonProtoBuf.POI getPoi(int index);

		public abstract int getPoiCount();

		public abstract List<? extends CommonProtoBuf.POIOrBuilder> getPoiOrBuilderList();

		public abstract CommonProtoBuf.POIOrBuilder getPoiOrBuilder(
				int index);
	}

	/**
	 * Message with one repeated field, poi (field 1), and no required fields of its own; it is
	 * valid only when every contained POI is valid.
	 */
	public static final class SearchResult extends n
			implements
			SearchResultOrBuilder {
		private static final long serialVersionUID = 0L;
		public static final int POI_FIELD_NUMBER = 1;
		private static final SearchResult defaultInstance = new SearchResult(
				true);
		private byte memoizedIsInitialized;
		private int memoizedSerializedSize;
		/**
		 * In a built message this is either the empty list from initFields or the list handed over
		 * by buildPartial.
		 */
		private List<CommonProtoBuf.POI> poi_;

		static {
			defaultInstance.initFields();
		}

		private SearchResult(Builder builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		private SearchResult(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		public static SearchResult getDefaultInstance() {
			return defaultInstance;
		}

		public SearchResult getDefaultInstanceForType() {
			return defaultInstance;
		}

		public static final i.a_2 getDescriptor() {
			return internal_static_SearchResult_descriptor;
		}

		protected n.f internalGetFieldAccessorTable() {
			return internal_static_SearchResult_fieldAccessorTable;
		}

		public List<CommonProtoBuf.POI> getPoiList() {
			// Returns the stored list itself; buildPartial wraps it as unmodifiable whenever it
			// was the builder's own list.
			return this.poi_;
		}

		public List<? extends CommonProtoBuf.POIOrBuilder> getPoiOrBuilderList() {
			return this.poi_;
		}

		public int getPoiCount() {
			return this.poi_.size();
		}

		public CommonProtoBuf.POI getPoi(int index) {
			// An index outside 0 to getPoiCount() - 1 throws from List.get.
			return this.poi_.get(index);
		}

		public CommonProtoBuf.POIOrBuilder getPoiOrBuilder(int index) {
			return this.poi_.get(index);
		}

		private void initFields() {
			this.poi_ = Collections.emptyList();
		}

		/**
		 * Stops at the first incomplete POI; with three POIs where the second fails, it checks
		 * indexes 0 and 1, stores 0 and returns false; an empty list yields true.
		 */
		public final boolean isInitialized() {
			byte state = this.memoizedIsInitialized;
			if (state != -1) {
				return state == 1;
			}
			for (int i = 0; i < getPoiCount(); i++) {
				if (!getPoi(i).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Each POI is written as its own field-1 entry in list order, then unknown fields.
		 */
		public void writeTo(com.c.a.g output) throws IOException {
			getSerializedSize();
			for (int i = 0; i < this.poi_.size(); i++) {
				output.c(1, this.poi_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Adds each POI's framed size plus unknown fields; no POIs and no unknown fields give 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			for (int j = 0; j < this.poi_.size(); j++) {
				size += com.c.a.g.g(1, this.poi_.get(j));
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * As with the request, each parse overload merges into a fresh Builder and calls
		 * buildParsed, which fails only when some POI is incomplete.
		 */
		public static SearchResult parseFrom(byte[] data)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data))
					.buildParsed();
		}

		public static SearchResult parseFrom(byte[] data, l extensionRegistry)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data, extensionRegistry))
					.buildParsed();
		}

		public static SearchResult parseFrom(com.c.a.e data)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data)).buildParsed();
		}

		public static SearchResult parseFrom(com.c.a.e data, l extensionRegistry)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static SearchResult parseFrom(InputStream input)
				throws IOException {
			return ((Builder) newBuilder()
					.mergeFrom(input)).buildParsed();
		}

		public static SearchResult parseFrom(InputStream input, l extensionRegistry)
				throws IOException {
			return ((Builder) newBuilder()
					.mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when mergeDelimitedFrom returns false, so callers must check before use.
		 */
		public static SearchResult parseDelimitedFrom(InputStream input)
				throws IOException {
			Builder builder = newBuilder();
			if (builder.mergeDelimitedFrom(input)) {
				return builder.buildParsed();
			}
			return null;
		}

		public static SearchResult parseDelimitedFrom(InputStream input, l extensionRegistry)
				throws IOException {
			Builder builder = newBuilder();
			if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
				return builder.buildParsed();
			}
			return null;
		}

		public static SearchResult parseFrom(com.c.a.f input)
				throws IOException {
			return ((Builder) newBuilder().mergeFrom(input))
					.buildParsed();
		}

		public static SearchResult parseFrom(com.c.a.f input, l extensionRegistry)
				throws IOException {
			return newBuilder().mergeFrom(input, extensionRegistry)
					.buildParsed();
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies the prototype's POI list into a new Builder through the typed mergeFrom.
		 */
		public static Builder newBuilder(SearchResult prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(n.b_2 parent) {
			return new Builder(parent);
		}

		/**
		 * Mutable counterpart of SearchResult; the POI list lives in poi_ until a list field
		 * builder is requested, after which poiBuilder_ owns it.
		 */
		public static final class Builder extends
				n.a_2<Builder> implements
				SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder {
			/**
			 * Bit 0x1 here is not a presence bit: it means poi_ is an ArrayList owned by this
			 * builder and safe to modify in place.
			 */
			private int bitField0_;
			private List<CommonProtoBuf.POI> poi_;
			/**
			 * Null until getPoiFieldBuilder creates it; after that poi_ is null and every list
			 * method goes through it.
			 */
			private aa<CommonProtoBuf.POI, CommonProtoBuf.POI.Builder, CommonProtoBuf.POIOrBuilder> poiBuilder_;

			@Override
			public v.a_2 clone() {
				return clone_2();
			}

			public static final i.a_2 getDescriptor() {
				return internal_static_SearchResult_descriptor;
			}

			protected n.f internalGetFieldAccessorTable() {
				return internal_static_SearchResult_fieldAccessorTable;
			}

			/**
			 * Starts with the shared empty list and bit 0x1 clear, so the first add allocates a
			 * new ArrayList.
			 */
			private Builder() {
				this.poi_ = Collections.emptyList();
				maybeForceBuilderInitialization();
			}

			private Builder(n.b_2 parent) {
				super(parent);
				this.poi_ = Collections.emptyList();
				maybeForceBuilderInitialization();
			}

			/**
			 * When the inherited alwaysUseFieldBuilders flag is true, poiBuilder_ is created at
			 * once.
			 */
			private void maybeForceBuilderInitialization() {
				if (SearchPoiInGeoObjectProtoBuf.SearchResult.alwaysUseFieldBuilders) {
					getPoiFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * In field-builder mode only poiBuilder_.e() is called; bit 0x1 is left alone because
			 * poi_ is null in that mode.
			 */
			public Builder clear() {
				super.clear();
				if (this.poiBuilder_ == null) {
					this.poi_ = Collections.emptyList();
					this.bitField0_ &= -2;
				} else {
					this.poiBuilder_.e();
				}
				return this;
			}

			public Builder clone_2() {
				return create().mergeFrom(buildPartial());
			}

			public i.a_2 getDescriptorForType() {
				return SearchPoiInGeoObjectProtoBuf.SearchResult.getDescriptor();
			}

			public SearchPoiInGeoObjectProtoBuf.SearchResult getDefaultInstanceForType() {
				return SearchPoiInGeoObjectProtoBuf.SearchResult.getDefaultInstance();
			}

			public SearchPoiInGeoObjectProtoBuf.SearchResult build() {
				SearchPoiInGeoObjectProtoBuf.SearchResult result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			private SearchPoiInGeoObjectProtoBuf.SearchResult buildParsed()
					throws s {
				SearchPoiInGeoObjectProtoBuf.SearchResult result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).b();
				}
				return result;
			}

			/**
			 * When bit 0x1 is set, the list is wrapped as unmodifiable and the bit cleared, so the
			 * builder and the message share one list and the next builder edit copies it first.
			 */
			public SearchPoiInGeoObjectProtoBuf.SearchResult buildPartial() {
				SearchPoiInGeoObjectProtoBuf.SearchResult result = new SearchPoiInGeoObjectProtoBuf.SearchResult(
						this);
				if (this.poiBuilder_ == null) {
					if ((this.bitField0_ & 0x1) == 1) {
						// Example: after two addPoi calls the bit is set; building hands the
						// message an unmodifiable view of both, and a third addPoi then copies the
						// two into a new ArrayList, so the message still sees two.
						this.poi_ = Collections.unmodifiableList(this.poi_);
						this.bitField0_ &= -2;
					}
					result.poi_ = this.poi_;
				} else {
					result.poi_ = this.poiBuilder_.f();
				}
				onBuilt();
				return result;
			}

			public Builder mergeFrom(v other) {
				if ((other instanceof SearchPoiInGeoObjectProtoBuf.SearchResult)) {
					return mergeFrom((SearchPoiInGeoObjectProtoBuf.SearchResult) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Appends the other message's POIs after the current ones; current [A] merged with [B,
			 * C] gives [A, B, C].
			 */
			public Builder mergeFrom(
					SearchPoiInGeoObjectProtoBuf.SearchResult other) {
				if (other == SearchPoiInGeoObjectProtoBuf.SearchResult.getDefaultInstance()) {
					return this;
				}
				if (this.poiBuilder_ == null) {
					if (!other.poi_.isEmpty()) {
						// With an empty current list, the other list is adopted by reference and
						// bit 0x1 cleared, so it is copied before any later edit.
						if (this.poi_.isEmpty()) {
							this.poi_ = other.poi_;
							this.bitField0_ &= -2;
						} else {
							ensurePoiIsMutable();
							this.poi_.addAll(other.poi_);
						}
						onChanged();
					}
				} else if (!other.poi_.isEmpty()) {
					// When poiBuilder_.d() returns true, the field builder is released via b() and
					// the other list is adopted directly; a new field builder is created again
					// only if alwaysUseFieldBuilders is true.
					if (this.poiBuilder_.d()) {
						this.poiBuilder_.b();
						this.poiBuilder_ = null;
						this.poi_ = other.poi_;
						this.bitField0_ &= -2;
						this.poiBuilder_ = SearchPoiInGeoObjectProtoBuf.SearchResult.alwaysUseFieldBuilders
								? getPoiFieldBuilder()
								: null;
					} else {
						this.poiBuilder_.a(other.poi_);
					}
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Not memoized because the builder can change; an empty list yields true.
			 */
			public final boolean isInitialized() {
				for (int i = 0; i < getPoiCount(); i++) {
					if (!getPoi(i).isInitialized()) {
						return false;
					}
				}
				return true;
			}

			public Builder mergeFrom(com.c.a.f input, l extensionRegistry)
					throws IOException {
				am.a_2 unknownFields = am.a(getUnknownFields());
				while (true) {
					// Tag 10 is (1 << 3) | 2, field 1; each occurrence appends one new POI, so
					// repeated entries add to the list rather than merging.
					int tag = input.a();
					switch (tag) {
					case 0:
						setUnknownFields(unknownFields.a());
						onChanged();
						return this;
					case 10: {
						CommonProtoBuf.POI.Builder subBuilder = CommonProtoBuf.POI.newBuilder();
						input.a(subBuilder, extensionRegistry);
						// buildPartial lets an incomplete POI in here; buildParsed rejects it
						// afterwards through isInitialized.
						addPoi(subBuilder.buildPartial());
						break;
					}
					default:
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							setUnknownFields(unknownFields.a());
							onChanged();
							return this;
						}
						break;
					}
				}
			}

			/**
			 * Copy-on-write guard: when bit 0x1 is clear the list may be shared with emptyList,
			 * another message or a built result, so it is copied into a new ArrayList and the bit
			 * set.
			 */
			private void ensurePoiIsMutable() {
				if ((this.bitField0_ & 0x1) != 1) {
					this.poi_ = new ArrayList<CommonProtoBuf.POI>(this.poi_);
					this.bitField0_ |= 1;
				}
			}

			/**
			 * The view wraps the list object current at call time; later adds show through it only
			 * while ensurePoiIsMutable does not replace that list.
			 */
			public List<CommonProtoBuf.POI> getPoiList() {
				if (this.poiBuilder_ == null) {
					return Collections.unmodifiableList(this.poi_);
				}
				return this.poiBuilder_.g();
			}

			public int getPoiCount() {
				if (this.poiBuilder_ == null) {
					return this.poi_.size();
				}
				return this.poiBuilder_.c();
			}

			public CommonProtoBuf.POI getPoi(int index) {
				if (this.poiBuilder_ == null) {
					return this.poi_.get(index);
				}
				return this.poiBuilder_
						.a(index);
			}

			/**
			 * The index must lie in 0 to getPoiCount() - 1, and a shared list is copied before the
			 * element is replaced.
			 */
			public Builder setPoi(int index, CommonProtoBuf.POI value) {
				if (this.poiBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensurePoiIsMutable();
					this.poi_.set(index, value);
					onChanged();
				} else {
					this.poiBuilder_.a(index, value);
				}
				return this;
			}

			/**
			 * Calls build() on the given builder, which throws if that POI is incomplete.
			 */
			public Builder setPoi(int index,
					CommonProtoBuf.POI.Builder builderForValue) {
				if (this.poiBuilder_ == null) {
					ensurePoiIsMutable();
					this.poi_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.poiBuilder_.a(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * Appends to the end; null is rejected on the list path.
			 */
			public Builder addPoi(CommonProtoBuf.POI value) {
				if (this.poiBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensurePoiIsMutable();
					this.poi_.add(value);
					onChanged();
				} else {
					this.poiBuilder_.a(value);
				}
				return this;
			}

			/**
			 * The index may range from 0 to getPoiCount(), where the upper value appends at the
			 * end.
			 */
			public Builder addPoi(int index, CommonProtoBuf.POI value) {
				if (this.poiBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensurePoiIsMutable();
					this.poi_.add(index, value);
					onChanged();
				} else {
					this.poiBuilder_.b(index, value);
				}
				return this;
			}

			public Builder addPoi(CommonProtoBuf.POI.Builder builderForValue) {
				if (this.poiBuilder_ == null) {
					ensurePoiIsMutable();
					this.poi_.add(builderForValue.build());
					onChanged();
				} else {
					this.poiBuilder_.a(builderForValue.build());
				}
				return this;
			}

			public Builder addPoi(int index,
					CommonProtoBuf.POI.Builder builderForValue) {
				if (this.poiBuilder_ == null) {
					ensurePoiIsMutable();
					this.poi_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.poiBuilder_.b(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * Makes the list mutable first, then appends all values; in field-builder mode the
			 * iterable goes to poiBuilder_.a.
			 */
			public Builder addAllPoi(Iterable<? extends CommonProtoBuf.POI> values) {
				if (this.poiBuilder_ == null) {
					ensurePoiIsMutable();
					n.a_2.addAll(values,
							this.poi_);
					onChanged();
				} else {
					this.poiBuilder_.a(values);
				}
				return this;
			}

			/**
			 * Returns to the shared empty list and clears bit 0x1, so the next add allocates a new
			 * ArrayList instead of writing into the shared one.
			 */
			public Builder clearPoi() {
				if (this.poiBuilder_ == null) {
					this.poi_ = Collections.emptyList();
					this.bitField0_ &= -2;
					onChanged();
				} else {
					this.poiBuilder_.e();
				}
				return this;
			}

			/**
			 * Copies a shared list before removing, so a previously built message keeps its
			 * element.
			 */
			public Builder removePoi(int index) {
				if (this.poiBuilder_ == null) {
					ensurePoiIsMutable();
					this.poi_.remove(index);
					onChanged();
				} else {
					this.poiBuilder_.d(index);
				}
				return this;
			}

			/**
			 * Switches the builder into field-builder mode for good and returns the nested builder
			 * at that index.
			 */
			public CommonProtoBuf.POI.Builder getPoiBuilder(int index) {
				return (CommonProtoBuf.POI.Builder) getPoiFieldBuilder()
						.b(index);
			}

			public CommonProtoBuf.POIOrBuilder getPoiOrBuilder(int index) {
				if (this.poiBuilder_ == null) {
					return this.poi_.get(index);
				}
				return this.poiBuilder_
						.c(index);
			}

			public List<? extends CommonProtoBuf.POIOrBuilder> getPoiOrBuilderList() {
				if (this.poiBuilder_ != null) {
					return this.poiBuilder_.i();
				}
				return Collections.unmodifiableList(this.poi_);
			}

			/**
			 * Appends a default POI to the list and returns the builder for it, so the new entry
			 * exists even if it is never edited.
			 */
			public CommonProtoBuf.POI.Builder addPoiBuilder() {
				return (CommonProtoBuf.POI.Builder) getPoiFieldBuilder()
						.b(CommonProtoBuf.POI.getDefaultInstance());
			}

			public CommonProtoBuf.POI.Builder addPoiBuilder(int index) {
				return (CommonProtoBuf.POI.Builder) getPoiFieldBuilder()
						.c(index, CommonProtoBuf.POI.getDefaultInstance());
			}

			/**
			 * Also switches to field-builder mode, since it calls getPoiFieldBuilder.
			 */
			public List<CommonProtoBuf.POI.Builder> getPoiBuilderList() {
				return getPoiFieldBuilder().h();
			}

			/**
			 * Passes the list, whether this builder owns it (bit 0x1), the parent and isClean(),
			 * then nulls poi_ so every later access must go through poiBuilder_.
			 */
			private aa<CommonProtoBuf.POI, CommonProtoBuf.POI.Builder, CommonProtoBuf.POIOrBuilder> getPoiFieldBuilder() {
				if (this.poiBuilder_ == null) {
					this.poiBuilder_ = new aa<CommonProtoBuf.POI, CommonProtoBuf.POI.Builder, CommonProtoBuf.POIOrBuilder>(
							this.poi_,
							(this.bitField0_ & 0x1) == 1, getParentForChildren(),
							isClean());

					this.poi_ = null;
				}
				return this.poiBuilder_;
			}
		}

	}

	/**
	 * Read-only view shared by the response and its Builder, covering all nine fields.
	 */
	public static abstract interface SearchPoiInGeoObjectResponseOrBuilder extends y {
		public abstract boolean hasSearchtime();

		public abstract String getSearchtime();

		public abstract boolean hasCache();

		public abstract String getCache();

		public abstract boolean hasCount();

		public abstract int getCount();

		public abstract boolean hasRecord();

		public abstract int getRecord();

		public abstract boolean hasBounds();

		public abstract String getBounds();

		public abstract boolean hasTotal();

		public abstract int getTotal();

		public abstract boolean hasCenpoi();

		public abstract CommonProtoBuf.POI getCenpoi();

		public abstract CommonProtoBuf.POIOrBuilder getCenpoiOrBuilder();

		public abstract boolean hasSearchResult();

		public abstract SearchPoiInGeoObjectProtoBuf.SearchResult getSearchResult();

		public abstract SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder getSearchResultOrBuilder();

		public abstract boolean hasSpellcorrect();

		public abstract CommonProtoBuf.Spellcorrect getSpellcorrect();

		public abstract CommonProtoBuf.SpellcorrectOrBuilder getSpellcorrectOrBuilder();
	}

	/**
	 * Response with nine optional-looking fields, of which isInitialized requires searchtime and
	 * cache; cenpoi and searchResult are checked only when present.
	 */
	public static final class SearchPoiInGeoObjectResponse extends n
			implements
			SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponseOrBuilder {
		private static final long serialVersionUID = 0L;
		/**
		 * Tags in the parse loop follow (field << 3) | wire type: count, field 3, gives 24 and
		 * bounds, field 5, gives (5 << 3) | 2 = 42.
		 */
		public static final int SEARCHTIME_FIELD_NUMBER = 1;
		public static final int CACHE_FIELD_NUMBER = 2;
		public static final int COUNT_FIELD_NUMBER = 3;
		public static final int RECORD_FIELD_NUMBER = 4;
		public static final int BOUNDS_FIELD_NUMBER = 5;
		public static final int TOTAL_FIELD_NUMBER = 6;
		public static final int CENPOI_FIELD_NUMBER = 7;
		public static final int SEARCHRESULT_FIELD_NUMBER = 8;
		public static final int SPELLCORRECT_FIELD_NUMBER = 9;
		private static final SearchPoiInGeoObjectResponse defaultInstance = new SearchPoiInGeoObjectResponse(
				true);
		private byte memoizedIsInitialized;
		private int memoizedSerializedSize;
		/**
		 * Field n uses presence bit 1 << (n - 1): searchtime is 0x1, total (field 6) is 32 and
		 * spellcorrect (field 9) is 256.
		 */
		private int bitField0_;
		/**
		 * The three string fields each hold either a String or a com.c.a.e value, converted on
		 * demand by their getters.
		 */
		private Object searchtime_;
		private Object cache_;
		/**
		 * Plain int fields; their getters return 0 when absent, so hasCount, hasRecord and
		 * hasTotal tell an explicit 0 from a missing value.
		 */
		private int count_;
		private int record_;
		private Object bounds_;
		private int total_;
		private CommonProtoBuf.POI cenpoi_;
		private SearchPoiInGeoObjectProtoBuf.SearchResult searchResult_;
		private CommonProtoBuf.Spellcorrect spellcorrect_;

		static {
			defaultInstance.initFields();
		}

		private SearchPoiInGeoObjectResponse(Builder builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		private SearchPoiInGeoObjectResponse(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		public static SearchPoiInGeoObjectResponse getDefaultInstance() {
			return defaultInstance;
		}

		public SearchPoiInGeoObjectResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		public static final i.a_2 getDescriptor() {
			return internal_static_SearchPoiInGeoObjectResponse_descriptor;
		}

		protected n.f internalGetFieldAccessorTable() {
			return internal_static_SearchPoiInGeoObjectResponse_fieldAccessorTable;
		}

		public boolean hasSearchtime() {
			return (this.bitField0_ & 0x1) == 1;
		}

		/**
		 * Same conversion rule as the request's getSpatialXml: the String is stored back only when
		 * r.a(bytes) returns true.
		 */
		public String getSearchtime() {
			Object ref = this.searchtime_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.c.a.e bytes = (com.c.a.e) ref;
			String str = bytes.e();
			if (r.a(bytes)) {
				this.searchtime_ = str;
			}
			return str;
		}

		/**
		 * Converts and stores the byte form unconditionally; writeTo and getSerializedSize read
		 * through it.
		 */
		private com.c.a.e getSearchtimeBytes() {
			Object ref = this.searchtime_;
			if ((ref instanceof String)) {
				com.c.a.e bytes = com.c.a.e.a((String) ref);
				this.searchtime_ = bytes;
				return bytes;
			}
			return (com.c.a.e) ref;
		}

		public boolean hasCache() {
			return (this.bitField0_ & 0x2) == 2;
		}

		public String getCache() {
			Object ref = this.cache_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.c.a.e bytes = (com.c.a.e) ref;
			String str = bytes.e();
			if (r.a(bytes)) {
				this.cache_ = str;
			}
			return str;
		}

		private com.c.a.e getCacheBytes() {
			Object ref = this.cache_;
			if ((ref instanceof String)) {
				com.c.a.e bytes = com.c.a.e.a((String) ref);
				this.cache_ = bytes;
				return bytes;
			}
			return (com.c.a.e) ref;
		}

		public boolean hasCount() {
			return (this.bitField0_ & 0x4) == 4;
		}

		public int getCount() {
			return this.count_;
		}

		public boolean hasRecord() {
			return (this.bitField0_ & 0x8) == 8;
		}

		public int getRecord() {
			return this.record_;
		}

		public boolean hasBounds() {
			// 0x10 is 16, the bit for field 5.
			return (this.bitField0_ & 0x10) == 16;
		}

		public String getBounds() {
			Object ref = this.bounds_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.c.a.e bytes = (com.c.a.e) ref;
			String str = bytes.e();
			if (r.a(bytes)) {
				this.bounds_ = str;
			}
			return str;
		}

		private com.c.a.e getBoundsBytes() {
			Object ref = this.bounds_;
			if ((ref instanceof String)) {
				com.c.a.e bytes = com.c.a.e.a((String) ref);
				this.bounds_ = bytes;
				return bytes;
			}
			return (com.c.a.e) ref;
		}

		public boolean hasTotal() {
			return (this.bitField0_ & 0x20) == 32;
		}

		public int getTotal() {
			return this.total_;
		}

		public boolean hasCenpoi() {
			return (this.bitField0_ & 0x40) == 64;
		}

		/**
		 * Returns the default POI from initFields when absent, never null for the default
		 * instance.
		 */
		public CommonProtoBuf.POI getCenpoi() {
			return this.cenpoi_;
		}

		public CommonProtoBuf.POIOrBuilder getCenpoiOrBuilder() {
			return this.cenpoi_;
		}

		public boolean hasSearchResult() {
			return (this.bitField0_ & 0x80) == 128;
		}

		public SearchPoiInGeoObjectProtoBuf.SearchResult getSearchResult() {
			return this.searchResult_;
		}

		public SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder getSearchResultOrBuilder() {
			return this.searchResult_;
		}

		public boolean hasSpellcorrect() {
			return (this.bitField0_ & 0x100) == 256;
		}

		public CommonProtoBuf.Spellcorrect getSpellcorrect() {
			return this.spellcorrect_;
		}

		public CommonProtoBuf.SpellcorrectOrBuilder getSpellcorrectOrBuilder() {
			return this.spellcorrect_;
		}

		/**
		 * Used only for the default instance; built responses get their values from buildPartial.
		 */
		private void initFields() {
			this.searchtime_ = "";
			this.cache_ = "";
			this.count_ = 0;
			this.record_ = 0;
			this.bounds_ = "";
			this.total_ = 0;
			this.cenpoi_ = CommonProtoBuf.POI.getDefaultInstance();
			this.searchResult_ = SearchPoiInGeoObjectProtoBuf.SearchResult
					.getDefaultInstance();
			this.spellcorrect_ = CommonProtoBuf.Spellcorrect.getDefaultInstance();
		}

		/**
		 * Checks in a fixed order and memoizes the result; spellcorrect's own isInitialized is not
		 * consulted here.
		 */
		public final boolean isInitialized() {
			byte state = this.memoizedIsInitialized;
			if (state != -1) {
				return state == 1;
			}
			if (!hasSearchtime()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasCache()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			// A nested POI is validated only when its bit is set, so an absent cenpoi never fails
			// this check.
			if ((hasCenpoi()) && (!getCenpoi().isInitialized())) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if ((hasSearchResult()) && (!getSearchResult().isInitialized())) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes the present fields in ascending field-number order from 1 to 9, then the unknown
		 * fields.
		 */
		public void writeTo(com.c.a.g output) throws IOException {
			// Result discarded; the call only fills memoizedSerializedSize before writing.
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.a(1, getSearchtimeBytes());
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.a(2, getCacheBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.a(3, this.count_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				output.a(4, this.record_);
			}
			if ((this.bitField0_ & 0x10) == 16) {
				output.a(5, getBoundsBytes());
			}
			if ((this.bitField0_ & 0x20) == 32) {
				output.a(6, this.total_);
			}
			if ((this.bitField0_ & 0x40) == 64) {
				output.c(7, this.cenpoi_);
			}
			if ((this.bitField0_ & 0x80) == 128) {
				output.c(8, this.searchResult_);
			}
			if ((this.bitField0_ & 0x100) == 256) {
				output.c(9, this.spellcorrect_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * Sums the framed size of each present field plus unknown fields and caches the total,
		 * which stays valid because the message does not change.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += com.c.a.g.c(1, getSearchtimeBytes());
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += com.c.a.g.c(2, getCacheBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += com.c.a.g.g(3, this.count_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				size += com.c.a.g.g(4, this.record_);
			}
			if ((this.bitField0_ & 0x10) == 16) {
				size += com.c.a.g.c(5, getBoundsBytes());
			}
			if ((this.bitField0_ & 0x20) == 32) {
				size += com.c.a.g.g(6, this.total_);
			}
			if ((this.bitField0_ & 0x40) == 64) {
				size += com.c.a.g.g(7, this.cenpoi_);
			}
			if ((this.bitField0_ & 0x80) == 128) {
				size += com.c.a.g.g(8, this.searchResult_);
			}
			if ((this.bitField0_ & 0x100) == 256) {
				size += com.c.a.g.g(9, this.spellcorrect_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Each parse overload merges into a fresh Builder and calls buildParsed, which fails when
		 * searchtime or cache is absent or a present cenpoi or searchResult is incomplete.
		 */
		public static SearchPoiInGeoObjectResponse parseFrom(
				com.c.a.e data) throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectResponse parseFrom(
				com.c.a.e data, l extensionRegistry)
				throws s {
			return ((Builder) newBuilder().mergeFrom(
					data, extensionRegistry)).buildParsed();
		}

		public static SearchPoiInGeoObjectResponse parseFrom(byte[] data)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectResponse parseFrom(
				byte[] data, l extensionRegistry)
				throws s {
			return ((Builder) newBuilder()
					.mergeFrom(data, extensionRegistry))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectResponse parseFrom(InputStream input)
				throws IOException {
			return ((Builder) newBuilder().mergeFrom(input))
					.buildParsed();
		}

		public static SearchPoiInGeoObjectResponse parseFrom(InputStream input,
				l extensionRegistry)
				throws IOException {
			return ((Builder) newBuilder().mergeFrom(
					input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when mergeDelimitedFrom returns false; callers reading a stream must check.
		 */
		public static SearchPoiInGeoObjectResponse parseDelimitedFrom(InputStream input)
				throws IOException {
			Builder builder = newBuilder();
			if (builder.mergeDelimitedFrom(input)) {
				return builder.buildParsed();
			}
			return null;
		}

		public static SearchPoiInGeoObjectResponse parseDelimitedFrom(InputStream input, l extensionRegistry)
				throws IOException {
			Builder builder = newBuilder();
			if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
				return builder.buildParsed();
			}
			return null;
		}

		public static SearchPoiInGeoObjectResponse parseFrom(com.c.a.f input)
				throws IOException {
			return ((Builder) newBuilder()
					.mergeFrom(input)).buildParsed();
		}

		public static SearchPoiInGeoObjectResponse parseFrom(com.c.a.f input, l extensionRegistry)
				throws IOException {
			return newBuilder()
					.mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies the prototype's present fields into a new Builder; toBuilder relies on it.
		 */
		public static Builder newBuilder(SearchPoiInGeoObjectResponse prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(n.b_2 parent) {
			return new Builder(parent);
		}

		/**
		 * Mutable counterpart of the response; scalars and strings live in plain fields, while
		 * each of the three nested messages lives either in its plain field or, once requested, in
		 * its field builder.
		 */
		public static final class Builder extends
				n.a_2<Builder> implements
				SearchPoiInGeoObjectResponseOrBuilder {
			private int bitField0_;
			private Object searchtime_;
			private Object cache_;
			private int count_;
			private int record_;
			private Object bounds_;
			private int total_;
			private CommonProtoBuf.POI cenpoi_;
			/**
			 * Each of these field builders is null until its getter below creates it; the matching
			 * plain field is then set to null.
			 */
			private aj<CommonProtoBuf.POI, CommonProtoBuf.POI.Builder, CommonProtoBuf.POIOrBuilder> cenpoiBuilder_;
			private SearchPoiInGeoObjectProtoBuf.SearchResult searchResult_;
			private aj<SearchPoiInGeoObjectProtoBuf.SearchResult, SearchResult.Builder, SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder> searchResultBuilder_;
			private CommonProtoBuf.Spellcorrect spellcorrect_;
			private aj<CommonProtoBuf.Spellcorrect, CommonProtoBuf.Spellcorrect.Builder, CommonProtoBuf.SpellcorrectOrBuilder> spellcorrectBuilder_;

			@Override
			public v.a_2 clone() {
				return clone_2();
			}

			public static final i.a_2 getDescriptor() {
				return internal_static_SearchPoiInGeoObjectResponse_descriptor;
			}

			protected n.f internalGetFieldAccessorTable() {
				return internal_static_SearchPoiInGeoObjectResponse_fieldAccessorTable;
			}

			/**
			 * Starts with the message defaults, so every getter returns a value before any setter
			 * runs.
			 */
			private Builder() {
				this.searchtime_ = "";
				this.cache_ = "";
				this.bounds_ = "";
				this.cenpoi_ = CommonProtoBuf.POI.getDefaultInstance();
				this.searchResult_ = SearchPoiInGeoObjectProtoBuf.SearchResult
						.getDefaultInstance();

				this.spellcorrect_ = CommonProtoBuf.Spellcorrect.getDefaultInstance();
				maybeForceBuilderInitialization();
			}

			private Builder(n.b_2 parent) {
				super(parent);
				this.searchtime_ = "";
				this.cache_ = "";
				this.bounds_ = "";
				this.cenpoi_ = CommonProtoBuf.POI.getDefaultInstance();
				this.searchResult_ = SearchPoiInGeoObjectProtoBuf.SearchResult
						.getDefaultInstance();

				this.spellcorrect_ = CommonProtoBuf.Spellcorrect.getDefaultInstance();
				maybeForceBuilderInitialization();
			}

			/**
			 * When the inherited alwaysUseFieldBuilders flag is true, all three nested field
			 * builders are created at once.
			 */
			private void maybeForceBuilderInitialization() {
				if (SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse.alwaysUseFieldBuilders) {
					getCenpoiFieldBuilder();
					getSearchResultFieldBuilder();
					getSpellcorrectFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Each mask is the complement of one presence bit: -2 = ~1, -17 = ~16, -65 = ~64, -129
			 * = ~128 and -257 = ~256, so after the last step bitField0_ is 0.
			 */
			public Builder clear() {
				super.clear();
				this.searchtime_ = "";
				this.bitField0_ &= -2;
				this.cache_ = "";
				this.bitField0_ &= -3;
				this.count_ = 0;
				this.bitField0_ &= -5;
				this.record_ = 0;
				this.bitField0_ &= -9;
				this.bounds_ = "";
				this.bitField0_ &= -17;
				this.total_ = 0;
				this.bitField0_ &= -33;
				if (this.cenpoiBuilder_ == null) {
					this.cenpoi_ = CommonProtoBuf.POI.getDefaultInstance();
				} else {
					this.cenpoiBuilder_.g();
				}
				this.bitField0_ &= -65;
				if (this.searchResultBuilder_ == null) {
					this.searchResult_ = SearchPoiInGeoObjectProtoBuf.SearchResult
							.getDefaultInstance();

				} else {
					this.searchResultBuilder_.g();
				}
				this.bitField0_ &= -129;
				if (this.spellcorrectBuilder_ == null) {
					this.spellcorrect_ = CommonProtoBuf.Spellcorrect.getDefaultInstance();
				} else {
					this.spellcorrectBuilder_.g();
				}
				this.bitField0_ &= -257;
				return this;
			}

			/**
			 * The snapshot comes from buildPartial, so a clone may lack required fields.
			 */
			public Builder clone_2() {
				return create().mergeFrom(buildPartial());
			}

			public i.a_2 getDescriptorForType() {
				return SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse.getDescriptor();
			}

			public SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse getDefaultInstanceForType() {
				return SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse.getDefaultInstance();
			}

			/**
			 * Throws when searchtime or cache is absent, or when a present cenpoi or searchResult
			 * is incomplete.
			 */
			public SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse build() {
				SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Parse paths use this; the exception goes through b() so it matches the declared s.
			 */
			private SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse buildParsed()
					throws s {
				SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).b();
				}
				return result;
			}

			/**
			 * Copies each of the nine bits one at a time into a fresh mask while copying every
			 * value regardless of its bit; for nested fields the value comes from the field
			 * builder when one exists.
			 */
			public SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse buildPartial() {
				SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse result = new SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse(
						this);
				int fromBitField = this.bitField0_;
				int toBitField = 0;
				if ((fromBitField & 0x1) == 1) {
					toBitField |= 1;
				}
				result.searchtime_ = this.searchtime_;
				if ((fromBitField & 0x2) == 2) {
					toBitField |= 2;
				}
				result.cache_ = this.cache_;
				if ((fromBitField & 0x4) == 4) {
					toBitField |= 4;
				}
				result.count_ = this.count_;
				if ((fromBitField & 0x8) == 8) {
					toBitField |= 8;
				}
				result.record_ = this.record_;
				if ((fromBitField & 0x10) == 16) {
					toBitField |= 16;
				}
				result.bounds_ = this.bounds_;
				if ((fromBitField & 0x20) == 32) {
					toBitField |= 32;
				}
				result.total_ = this.total_;
				if ((fromBitField & 0x40) == 64) {
					toBitField |= 64;
				}
				if (this.cenpoiBuilder_ == null) {
					result.cenpoi_ = this.cenpoi_;
				} else {
					result.cenpoi_ = this.cenpoiBuilder_.d();
				}
				if ((fromBitField & 0x80) == 128) {
					toBitField |= 128;
				}
				if (this.searchResultBuilder_ == null) {
					result.searchResult_ = this.searchResult_;
				} else {
					result.searchResult_ = this.searchResultBuilder_.d();
				}
				if ((fromBitField & 0x100) == 256) {
					toBitField |= 256;
				}
				if (this.spellcorrectBuilder_ == null) {
					result.spellcorrect_ = this.spellcorrect_;
				} else {
					result.spellcorrect_ = this.spellcorrectBuilder_.d();
				}
				result.bitField0_ = toBitField;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(v other) {
				if ((other instanceof SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse)) {
					return mergeFrom((SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Present strings and ints overwrite the current ones, while the three nested messages
			 * are merged into what is already there.
			 */
			public Builder mergeFrom(
					SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse other) {
				// Identity check against the default instance skips a merge that would change
				// nothing.
				if (other == SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse.getDefaultInstance()) {
					return this;
				}
				if (other.hasSearchtime()) {
					setSearchtime(other.getSearchtime());
				}
				if (other.hasCache()) {
					setCache(other.getCache());
				}
				if (other.hasCount()) {
					setCount(other.getCount());
				}
				if (other.hasRecord()) {
					setRecord(other.getRecord());
				}
				if (other.hasBounds()) {
					setBounds(other.getBounds());
				}
				if (other.hasTotal()) {
					setTotal(other.getTotal());
				}
				if (other.hasCenpoi()) {
					mergeCenpoi(other.getCenpoi());
				}
				if (other.hasSearchResult()) {
					mergeSearchResult(other.getSearchResult());
				}
				if (other.hasSpellcorrect()) {
					mergeSpellcorrect(other.getSpellcorrect());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Mirrors the message check without memoizing, since the builder can still change.
			 */
			public final boolean isInitialized() {
				if (!hasSearchtime()) {
					return false;
				}
				if (!hasCache()) {
					return false;
				}
				if (hasCenpoi() && !getCenpoi().isInitialized()) {
					return false;
				}
				if (hasSearchResult() && !getSearchResult().isInitialized()) {
					return false;
				}
				return true;
			}

			/**
			 * Reads tags until tag 0 or until parseUnknownField returns false, keeping the unknown
			 * fields gathered so far in both cases.
			 */
			public Builder mergeFrom(com.c.a.f input, l extensionRegistry)
					throws IOException {
				am.a_2 unknownFields = am.a(getUnknownFields());
				while (true) {
					int tag = input.a();
					switch (tag) {
					case 0:
						setUnknownFields(unknownFields.a());
						onChanged();
						return this;
					// Tags 10, 18 and 42 are fields 1, 2 and 5 with wire type 2; their values are
					// stored in the form input.l() returns and converted on first read.
					case 10:
						this.bitField0_ |= 1;
						this.searchtime_ = input.l();
						break;
					case 18:
						this.bitField0_ |= 2;
						this.cache_ = input.l();
						break;
					// Tags 24, 32 and 48 are fields 3, 4 and 6 with wire type 0, read through
					// input.g().
					case 24:
						this.bitField0_ |= 4;
						this.count_ = input.g();
						break;
					case 32:
						this.bitField0_ |= 8;
						this.record_ = input.g();
						break;
					case 42:
						this.bitField0_ |= 16;
						this.bounds_ = input.l();
						break;
					case 48:
						this.bitField0_ |= 32;
						this.total_ = input.g();
						break;
					// Tag 58 is (7 << 3) | 2; an existing cenpoi is merged first, so repeated
					// field 7 entries combine rather than replace.
					case 58: {
						CommonProtoBuf.POI.Builder subBuilder = CommonProtoBuf.POI.newBuilder();
						if (hasCenpoi()) {
							subBuilder.mergeFrom(getCenpoi());
						}
						input.a(subBuilder, extensionRegistry);
						setCenpoi(subBuilder.buildPartial());
						break;
					}
					// Tag 66 is (8 << 3) | 2; merging an earlier SearchResult first means repeated
					// field 8 entries concatenate their POI lists through
					// SearchResult.Builder.mergeFrom.
					case 66: {
						SearchResult.Builder subBuilder = SearchResult.newBuilder();
						if (hasSearchResult()) {
							subBuilder.mergeFrom(getSearchResult());
						}
						input.a(subBuilder, extensionRegistry);
						setSearchResult(subBuilder.buildPartial());
						break;
					}
					// Tag 74 is (9 << 3) | 2; repeated spellcorrect entries are merged in the same
					// way.
					case 74: {
						CommonProtoBuf.Spellcorrect.Builder subBuilder = CommonProtoBuf.Spellcorrect.newBuilder();
						if (hasSpellcorrect()) {
							subBuilder.mergeFrom(getSpellcorrect());
						}
						input.a(subBuilder, extensionRegistry);
						setSpellcorrect(subBuilder.buildPartial());
						break;
					}
					default:
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							setUnknownFields(unknownFields.a());
							onChanged();
							return this;
						}
						break;
					}
				}
			}

			public boolean hasSearchtime() {
				return (this.bitField0_ & 0x1) == 1;
			}

			/**
			 * Always stores the converted String back, unlike the message getter.
			 */
			public String getSearchtime() {
				Object ref = this.searchtime_;
				if (!(ref instanceof String)) {
					String str = ((com.c.a.e) ref)
							.e();
					this.searchtime_ = str;
					return str;
				}
				return (String) ref;
			}

			public Builder setSearchtime(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 1;
				this.searchtime_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x1 and restores the default by reading it from the default instance.
			 */
			public Builder clearSearchtime() {
				this.bitField0_ &= -2;
				this.searchtime_ = SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse
						.getDefaultInstance().getSearchtime();

				onChanged();
				return this;
			}

			/**
			 * Package-visible setter storing the byte form without conversion or a return value.
			 */
			void setSearchtime(com.c.a.e value) {
				this.bitField0_ |= 1;
				this.searchtime_ = value;
				onChanged();
			}

			public boolean hasCache() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public String getCache() {
				Object ref = this.cache_;
				if (!(ref instanceof String)) {
					String str = ((com.c.a.e) ref)
							.e();
					this.cache_ = str;
					return str;
				}
				return (String) ref;
			}

			public Builder setCache(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.cache_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x2 with mask -3 and restores the default value from the default
			 * instance.
			 */
			public Builder clearCache() {
				this.bitField0_ &= -3;
				this.cache_ = SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse
						.getDefaultInstance().getCache();

				onChanged();
				return this;
			}

			void setCache(com.c.a.e value) {
				this.bitField0_ |= 2;
				this.cache_ = value;
				onChanged();
			}

			public boolean hasCount() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public int getCount() {
				return this.count_;
			}

			/**
			 * Any int is accepted, negatives included, and the bit is set even for 0, so hasCount
			 * reports an explicit 0 as present.
			 */
			public Builder setCount(int value) {
				this.bitField0_ |= 4;
				this.count_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x4 with mask -5, which is ~4, and resets the value to 0.
			 */
			public Builder clearCount() {
				this.bitField0_ &= -5;
				this.count_ = 0;
				onChanged();
				return this;
			}

			public boolean hasRecord() {
				return (this.bitField0_ & 0x8) == 8;
			}

			public int getRecord() {
				return this.record_;
			}

			/**
			 * Like setCount, this sets bit 8 for any value, 0 included.
			 */
			public Builder setRecord(int value) {
				this.bitField0_ |= 8;
				this.record_ = value;
				onChanged();
				return this;
			}

			public Builder clearRecord() {
				this.bitField0_ &= -9;
				this.record_ = 0;
				onChanged();
				return this;
			}

			public boolean hasBounds() {
				return (this.bitField0_ & 0x10) == 16;
			}

			public String getBounds() {
				Object ref = this.bounds_;
				if (!(ref instanceof String)) {
					String str = ((com.c.a.e) ref)
							.e();
					this.bounds_ = str;
					return str;
				}
				return (String) ref;
			}

			public Builder setBounds(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 16;
				this.bounds_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x10 with mask -17 and restores the default value from the default
			 * instance.
			 */
			public Builder clearBounds() {
				this.bitField0_ &= -17;
				this.bounds_ = SearchPoiInGeoObjectProtoBuf.SearchPoiInGeoObjectResponse
						.getDefaultInstance().getBounds();

				onChanged();
				return this;
			}

			void setBounds(com.c.a.e value) {
				this.bitField0_ |= 16;
				this.bounds_ = value;
				onChanged();
			}

			public boolean hasTotal() {
				return (this.bitField0_ & 0x20) == 32;
			}

			public int getTotal() {
				return this.total_;
			}

			/**
			 * Sets bit 32 for any value; clearTotal below clears it with -33, which is ~32.
			 */
			public Builder setTotal(int value) {
				this.bitField0_ |= 32;
				this.total_ = value;
				onChanged();
				return this;
			}

			public Builder clearTotal() {
				this.bitField0_ &= -33;
				this.total_ = 0;
				onChanged();
				return this;
			}

			public boolean hasCenpoi() {
				return (this.bitField0_ & 0x40) == 64;
			}

			public CommonProtoBuf.POI getCenpoi() {
				// Reads through cenpoiBuilder_ once it exists, because cenpoi_ is null by then.
				if (this.cenpoiBuilder_ == null) {
					return this.cenpoi_;
				}
				return this.cenpoiBuilder_
						.c();
			}

			/**
			 * Bit 64 is set in both branches, so hasCenpoi becomes true even for the default POI.
			 */
			public Builder setCenpoi(CommonProtoBuf.POI value) {
				if (this.cenpoiBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.cenpoi_ = value;
					onChanged();
				} else {
					this.cenpoiBuilder_.a(value);
				}
				this.bitField0_ |= 64;
				return this;
			}

			/**
			 * build() on the given builder throws if that POI is incomplete, unlike the
			 * buildPartial used while parsing.
			 */
			public Builder setCenpoi(CommonProtoBuf.POI.Builder builderForValue) {
				if (this.cenpoiBuilder_ == null) {
					this.cenpoi_ = builderForValue.build();
					onChanged();
				} else {
					this.cenpoiBuilder_.a(builderForValue.build());
				}
				this.bitField0_ |= 64;
				return this;
			}

			/**
			 * Combines with the current POI only when bit 64 is set and the current value is not
			 * the default instance; otherwise the argument replaces it.
			 */
			public Builder mergeCenpoi(CommonProtoBuf.POI value) {
				if (this.cenpoiBuilder_ == null) {
					if (((this.bitField0_ & 0x40) == 64)
							&& (this.cenpoi_ != CommonProtoBuf.POI
									.getDefaultInstance())) {
						this.cenpoi_ = CommonProtoBuf.POI.newBuilder(
								this.cenpoi_).mergeFrom(value)
								.buildPartial();
					} else {
						this.cenpoi_ = value;
					}
					onChanged();
				} else {
					this.cenpoiBuilder_.b(value);
				}
				this.bitField0_ |= 64;
				return this;
			}

			/**
			 * Resets to the default POI and clears bit 64 using -65, which is ~64.
			 */
			public Builder clearCenpoi() {
				if (this.cenpoiBuilder_ == null) {
					this.cenpoi_ = CommonProtoBuf.POI.getDefaultInstance();
					onChanged();
				} else {
					this.cenpoiBuilder_.g();
				}
				this.bitField0_ &= -65;
				return this;
			}

			/**
			 * Marks cenpoi present and switches to field-builder mode for good, even if the
			 * returned builder is never edited.
			 */
			public CommonProtoBuf.POI.Builder getCenpoiBuilder() {
				this.bitField0_ |= 64;
				onChanged();
				return (CommonProtoBuf.POI.Builder) getCenpoiFieldBuilder()
						.e();
			}

			public CommonProtoBuf.POIOrBuilder getCenpoiOrBuilder() {
				if (this.cenpoiBuilder_ != null) {
					return this.cenpoiBuilder_
							.f();
				}
				return this.cenpoi_;
			}

			/**
			 * Hands cenpoi_, the parent and isClean() to a new field builder, then nulls cenpoi_
			 * so reads must go through cenpoiBuilder_.
			 */
			private aj<CommonProtoBuf.POI, CommonProtoBuf.POI.Builder, CommonProtoBuf.POIOrBuilder> getCenpoiFieldBuilder() {
				if (this.cenpoiBuilder_ == null) {
					this.cenpoiBuilder_ = new aj<CommonProtoBuf.POI, CommonProtoBuf.POI.Builder, CommonProtoBuf.POIOrBuilder>(
							this.cenpoi_, getParentForChildren(),
							isClean());

					this.cenpoi_ = null;
				}
				return this.cenpoiBuilder_;
			}

			public boolean hasSearchResult() {
				return (this.bitField0_ & 0x80) == 128;
			}

			public SearchPoiInGeoObjectProtoBuf.SearchResult getSearchResult() {
				if (this.searchResultBuilder_ == null) {
					return this.searchResult_;
				}
				return this.searchResultBuilder_
						.c();
			}

			/**
			 * Sets bit 128 in both branches; on the plain path a null value is rejected.
			 */
			public Builder setSearchResult(SearchPoiInGeoObjectProtoBuf.SearchResult value) {
				if (this.searchResultBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.searchResult_ = value;
					onChanged();
				} else {
					this.searchResultBuilder_
							.a(value);

				}
				this.bitField0_ |= 128;
				return this;
			}

			/**
			 * Calls build() on the given SearchResult builder, which throws if any of its POIs is
			 * incomplete.
			 */
			public Builder setSearchResult(
					SearchResult.Builder builderForValue) {
				if (this.searchResultBuilder_ == null) {
					this.searchResult_ = builderForValue.build();
					onChanged();
				} else {
					this.searchResultBuilder_
							.a(builderForValue.build());
				}

				this.bitField0_ |= 128;
				return this;
			}

			/**
			 * When a non-default SearchResult is already present the two are merged, so current
			 * POIs [A] with incoming [B] give [A, B]; otherwise the argument replaces it.
			 */
			public Builder mergeSearchResult(SearchPoiInGeoObjectProtoBuf.SearchResult value) {
				if (this.searchResultBuilder_ == null) {
					if (((this.bitField0_ & 0x80) == 128)
							&& (this.searchResult_ != SearchPoiInGeoObjectProtoBuf.SearchResult
									.getDefaultInstance())) {
						this.searchResult_ = SearchResult.newBuilder(
								this.searchResult_).mergeFrom(
								value).buildPartial();
					} else {
						this.searchResult_ = value;
					}
					onChanged();
				} else {
					this.searchResultBuilder_
							.b(value);
				}

				this.bitField0_ |= 128;
				return this;
			}

			/**
			 * Resets to the default SearchResult and clears bit 128 using -129, which is ~128.
			 */
			public Builder clearSearchResult() {
				if (this.searchResultBuilder_ == null) {
					this.searchResult_ = SearchPoiInGeoObjectProtoBuf.SearchResult
							.getDefaultInstance();

					onChanged();
				} else {
					this.searchResultBuilder_.g();
				}

				this.bitField0_ &= -129;
				return this;
			}

			/**
			 * Marks searchResult present and switches to field-builder mode for good.
			 */
			public SearchResult.Builder getSearchResultBuilder() {
				this.bitField0_ |= 128;
				onChanged();
				return (SearchResult.Builder) getSearchResultFieldBuilder()
						.e();
			}

			public SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder getSearchResultOrBuilder() {
				if (this.searchResultBuilder_ != null) {
					return this.searchResultBuilder_
							.f();
				}
				return this.searchResult_;
			}

			/**
			 * Same hand-over as the other nested fields: the current value moves into the new
			 * field builder and searchResult_ becomes null.
			 */
			private aj<SearchPoiInGeoObjectProtoBuf.SearchResult, SearchResult.Builder, SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder> getSearchResultFieldBuilder() {
				if (this.searchResultBuilder_ == null) {
					this.searchResultBuilder_ = new aj<SearchPoiInGeoObjectProtoBuf.SearchResult, SearchResult.Builder, SearchPoiInGeoObjectProtoBuf.SearchResultOrBuilder>(
							this.searchResult_,
							getParentForChildren(),
							isClean());

					this.searchResult_ = null;
				}
				return this.searchResultBuilder_;
			}

			public boolean hasSpellcorrect() {
				return (this.bitField0_ & 0x100) == 256;
			}

			public CommonProtoBuf.Spellcorrect getSpellcorrect() {
				if (this.spellcorrectBuilder_ == null) {
					return this.spellcorrect_;
				}
				return this.spellcorrectBuilder_
						.c();
			}

			/**
			 * Sets bit 256 in both branches; on the plain path a null value is rejected.
			 */
			public Builder setSpellcorrect(CommonProtoBuf.Spellcorrect value) {
				if (this.spellcorrectBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.spellcorrect_ = value;
					onChanged();
				} else {
					this.spellcorrectBuilder_.a(value);
				}

				this.bitField0_ |= 256;
				return this;
			}

			public Builder setSpellcorrect(
					CommonProtoBuf.Spellcorrect.Builder builderForValue) {
				if (this.spellcorrectBuilder_ == null) {
					this.spellcorrect_ = builderForValue.build();
					onChanged();
				} else {
					this.spellcorrectBuilder_.a(builderForValue.build());
				}

				this.bitField0_ |= 256;
				return this;
			}

			/**
			 * Merges only when bit 256 is set and the current value is not the default instance;
			 * otherwise the argument replaces it.
			 */
			public Builder mergeSpellcorrect(CommonProtoBuf.Spellcorrect value) {
				if (this.spellcorrectBuilder_ == null) {
					if (((this.bitField0_ & 0x100) == 256)
							&& (this.spellcorrect_ != CommonProtoBuf.Spellcorrect
									.getDefaultInstance()))
						this.spellcorrect_ = CommonProtoBuf.Spellcorrect.newBuilder(
								this.spellcorrect_).mergeFrom(
								value).buildPartial();
					else {
						this.spellcorrect_ = value;
					}
					onChanged();
				} else {
					this.spellcorrectBuilder_.b(value);
				}

				this.bitField0_ |= 256;
				return this;
			}

			/**
			 * Resets to the default Spellcorrect and clears bit 256 using -257, which is ~256.
			 */
			public Builder clearSpellcorrect() {
				if (this.spellcorrectBuilder_ == null) {
					this.spellcorrect_ = CommonProtoBuf.Spellcorrect.getDefaultInstance();

					onChanged();
				} else {
					this.spellcorrectBuilder_.g();
				}

				this.bitField0_ &= -257;
				return this;
			}

			/**
			 * Marks spellcorrect present and switches to field-builder mode for good.
			 */
			public CommonProtoBuf.Spellcorrect.Builder getSpellcorrectBuilder() {
				this.bitField0_ |= 256;
				onChanged();
				return (CommonProtoBuf.Spellcorrect.Builder) getSpellcorrectFieldBuilder()
						.e();
			}

			public CommonProtoBuf.SpellcorrectOrBuilder getSpellcorrectOrBuilder() {
				if (this.spellcorrectBuilder_ != null) {
					return this.spellcorrectBuilder_
							.f();
				}
				return this.spellcorrect_;
			}

			/**
			 * Moves spellcorrect_ into the new field builder and nulls it, so every later read
			 * goes through spellcorrectBuilder_.
			 */
			private aj<CommonProtoBuf.Spellcorrect, CommonProtoBuf.Spellcorrect.Builder, CommonProtoBuf.SpellcorrectOrBuilder> getSpellcorrectFieldBuilder() {
				if (this.spellcorrectBuilder_ == null) {
					this.spellcorrectBuilder_ = new aj<CommonProtoBuf.Spellcorrect, CommonProtoBuf.Spellcorrect.Builder, CommonProtoBuf.SpellcorrectOrBuilder>(
							this.spellcorrect_,
							getParentForChildren(),
							isClean());

					this.spellcorrect_ = null;
				}
				return this.spellcorrectBuilder_;
			}
		}

	}

}
