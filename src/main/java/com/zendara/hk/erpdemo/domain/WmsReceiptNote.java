/*
 * Holds rnNo, awd and doNo strings with references to a WmsPoLine and a WmsMaterialDocument, as
 * private fields only.
 */
package com.zendara.hk.erpdemo.domain;

public class WmsReceiptNote {
    private int id;
    private String rnNo;
    private String awd;
    private String doNo;

    private WmsPoLine wmsPoLine;
    private WmsMaterialDocument wmsMaterialDocument;
}
