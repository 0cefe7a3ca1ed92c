package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfo/modifyAuthorInfo (UploadTask).
 */
public class ModifyAuthorInfoParser extends NetParser {
}
