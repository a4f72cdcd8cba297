package ru.talnelia.api.model;

public class KeyItem {
	
//	- key – сгенерированный ключ
//	- error – код ошибки
	
	public String key;
	public int error;
	
	@Override
	public String toString() {
		// Prints error first, then key. A null key prints as null.
		return "error:"+error+" key:"+key;
	}
}
