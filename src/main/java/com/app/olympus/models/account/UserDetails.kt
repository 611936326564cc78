/*
 * Holds a user's profile and credential fields as plain nullable strings, Serializable so the
 * object can be passed whole.
 */
package com.app.olympus.models.account

import java.io.Serializable

class UserDetails : Serializable {

    var email: String? = null
    var mobileNumber: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var userTitle: String? = null
    var middleName: String? = null
    var hospitalArray: String? = null
    var passwordText: String? = null

}
