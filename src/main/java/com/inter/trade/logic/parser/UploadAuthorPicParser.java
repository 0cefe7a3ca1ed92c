package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfo/uploadAuthorPic (UserInfoApiHelper, HttpRequestHelper).
 */
public class UploadAuthorPicParser extends NetParser {
}
