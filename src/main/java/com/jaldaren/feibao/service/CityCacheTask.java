/*
 * Runnable that calls DatabaseHelper.copyDatabase on whatever thread runs it and prints the stack
 * trace if the copy throws an IOException.
 */
package com.jaldaren.feibao.service;

import com.jaldaren.feibao.db.DatabaseHelper;

import java.io.IOException;

class CityCacheTask implements Runnable {
	private final DatabaseHelper cache;

	CityCacheTask(DatabaseHelper dbHelper) {
		cache = dbHelper;
	}

	@Override
	public void run() {
		try {
			cache.copyDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
