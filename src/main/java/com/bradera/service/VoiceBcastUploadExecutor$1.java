package com.bradera.service;
