/*
 * Result holding a list of image strings in the field imgs.
 */
package com.lanbelio.client.api.result;

import java.util.List;

public class SchoolGalleyResult extends Result {
    public List<String> imgs;
}
