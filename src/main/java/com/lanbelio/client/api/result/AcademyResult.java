/*
 * Result carrying two lists of Academy entries, list and cats, plus a numeric type.
 */
package com.lanbelio.client.api.result;

import java.util.ArrayList;

public class AcademyResult extends Result {
   public ArrayList<Academy> list;
   public ArrayList<Academy> cats;
   public int type;

}
