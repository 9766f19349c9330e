/*
 * Transform that writes the first two entries of a string array onto a Profile as its path and
 * name, changing and returning the same instance.
 */
package com.jalvevan;

import com.jalvevan.profile.Profile;
import com.jalvevan.store.Transform;

class ParamsApplier implements Transform<Profile, Profile> {

    final AVpnApplication application;
    final String[] params;

    ParamsApplier(AVpnApplication application, String[] params) {
        this.application = application;
        this.params = params;
    }

    @Override
    public Profile transform(Profile object) {
        // params needs at least two entries; a shorter array throws ArrayIndexOutOfBoundsException
        // here.
        object.setPath(params[0]);
        object.setName(params[1]);
        return object;
    }
}
