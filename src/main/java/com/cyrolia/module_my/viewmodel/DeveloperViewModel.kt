/*
 * Holds two observable integer values, value and share, for observers of this ViewModel.
 */
package com.cyrolia.module_my.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DeveloperViewModel : ViewModel(){
   var value = MutableLiveData<Int>()

    var share = MutableLiveData<Int>()

}
