/*
 * Serializable holder for one Activity result: the request code, the result code, and the purchase
 * data and signature strings. setData copies the two strings out of an Intent's
 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE extras. getData builds an Intent that carries them
 * back under the same keys, so a saved result can be turned back into an Intent.
 */
package com.zensavio.gpublib;

import android.content.Intent;

import java.io.Serializable;

public class AppRequestedData implements Serializable {
        private static final long serialVersionUID = 1L;
        int requestCode;
        int resultCode;


        String purchaseData;
        String dataSignature;


        //ゲッター

        Intent getData(){
                // Each call builds a new Intent holding only the two strings; the request and
                // result codes are not put into it.
                Intent data = new Intent();

                data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
                data.putExtra("INAPP_DATA_SIGNATURE", dataSignature);

                return data;
        }

        String getDataSignature(){
                return dataSignature;
        }

        String getPurchaseData(){
                return purchaseData;
        }

        int getRequestCode(){
                return requestCode;
        }

        int getResultCode(){
                return resultCode;
        }

        void setData(Intent intent) {
                // An extra that is absent leaves its field null, because getStringExtra returns
                // null for keys it does not find.
                purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
        }


        //セッター

        void setDataSignature(String signiture) {
                dataSignature = signiture;
        }

        void setPurchaseData(String data) {
                purchaseData = data;
        }

        void setRequestCode(int request) {
                requestCode = request;
        }

        void setResultCode(int result) {
                resultCode = result;
        }
}
