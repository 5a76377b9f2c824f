package com.obdalix.common.model;

/** Kinds of file attached to a record on the app server. */
public enum AttachmentTypes {
	kml
}
