package com.jalrizo.gloco.Model;

/**
 * One of the user's private numbers offered when accepting a request; the same fields as
 * RequestNumberModel (status holds the isPublic text, selected is the check box state).
 */
public class SharePrivateNumberModel extends RequestNumberModel {
}
