/*
 * Checks licence status for the current logged-in user and turns a colon-separated reply into a
 * status flag and message.
 */
package com.valnoria.cansunotomotiv.model;

import com.valnoria.cansunotomotiv.model.DAL.DataAccess;

public class Licence extends DataAccess {
    public Boolean Status;
    public String Message;

    /**
     * Defaults mean not licensed, with an empty message.
     */
    public Licence() {
        Status = false;
        Message = "";
    }

    /**
     * Lisans gerçek lisans olup olmadığını kontrol eder
     * @return Licence
     */
    public static Licence Check(String devicetoken) {
        Licence rval = new Licence();
        int logintype = Session.Current.LoginType.getNumericType();
        int cususerid = Session.Current.LoginType == Session.LoginType.Customer ? Session.Current.Customer.Users.Id : Session.Current.Salesman.Id;
        int platformtype = 1;
        int refuserid = Session.Current.LoginType == Session.LoginType.Customer ? Session.Current.Customer.Id : Session.Current.Salesman.Id;
        String licenceResponse = getDAL().checkLicence(logintype, cususerid, platformtype, devicetoken, refuserid);
        String[] licenceResponseArray = licenceResponse.split(":");

        // Only a first field of exactly "success" sets Status true. Otherwise the text between the
        // first and second colon becomes Message, so "error:Expired:x" gives "Expired".
        if (licenceResponseArray[0].compareTo("success") == 0) {
            rval.Status = true;
        } else {
            rval.Message = licenceResponseArray[1];
        }

        return rval;
    }
}
