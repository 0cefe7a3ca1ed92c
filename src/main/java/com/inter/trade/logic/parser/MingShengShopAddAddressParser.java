package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiStorageInfo/addAuthorStorage and ApiStorageInfo/editAuthorStorage and ApiStorageInfo/deleteAuthorStorage and ApiStorageInfo/setDefaultAuthorStorage (MsShopHelper).
 */
public class MingShengShopAddAddressParser extends NetParser {
}
