package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorReg/IsSmsCode (RegisterCodeTask).
 */
public class RegisterCodeParse extends NetParser {
}
