package com.dratetra.crm;

/**
 * 报表页面 (PageRouter's native://report): the same local/remote page host as Cordovawebviewlocal,
 * opened with the same extras (indexHtmlPath, queryParam).
 */
public class RecordMoreActivity extends Cordovawebviewlocal {
}
