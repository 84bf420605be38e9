#!/usr/bin/env node
// Stand-in for the app's backend (Web.JSONfunctions.URL), which can't be had here. It loads the
// parties, candidates, offices, news and the question from a data file, keeps devices, follows,
// votes, logins and answers in memory and computes every answer from that state.
// Start: node stubs/api-server.js [data file] [port]   (defaults: stubs/data.json, 3000; 127.0.0.1 only)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const dataFile = process.argv[2] || path.join(__dirname, 'data.json');
const port = Number(process.argv[3] || process.env.PORT || 3000);
const data = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const images = path.join(__dirname, 'images');

const devices = new Map();      // mac -> registration_id
const follows = new Map();      // candidate id -> Set of macs
const votes = new Map();        // review id -> Map mac -> 'like' | 'dislike'
const tokens = new Map();       // access_token -> candidate id
const reviews = data.question.reviews.slice();

const candidate = (id) => data.candidates.find((c) => String(c.id) === String(id));
const followers = (id) => (follows.get(Number(id)) || new Set()).size;
const count = (review, kind) => [...(votes.get(review.id) || new Map()).values()].filter((v) => v === kind).length;
const fullName = (c) => c.first_name + ' ' + c.last_name;

function candidateJson(c) {
  return {id: c.id, first_name: c.first_name, last_name: c.last_name, country: c.country, city: c.city,
    image_thumb: c.image_thumb, position: c.position};
}

function reviewJson(r) {
  const c = candidate(r.candidate_id);
  return {id: r.id, candidate_name: c.first_name, candidate_last_name: c.last_name,
    candidate_position: c.position, candidate_avatar: c.image_thumb, comment: r.comment,
    review_likes: count(r, 'like'), review_dislikes: count(r, 'dislike'), date: r.date};
}

function vote(form, kind) {
  const r = reviews.find((x) => String(x.id) === form.get('review_id'));
  if (!r || form.get('question_id') !== String(data.question.id) || !form.get('mac')) return [404, {error: 'review'}];
  if (!votes.has(r.id)) votes.set(r.id, new Map());
  votes.get(r.id).set(form.get('mac'), kind);
  return [200, {review_likes: count(r, 'like'), review_dislikes: count(r, 'dislike')}];
}

function statistic() {
  const best = data.candidates.reduce((a, c) => (followers(c.id) > followers(a.id) ? c : a), data.candidates[0]);
  const top = reviews.reduce((a, r) => (!a || count(r, 'like') > count(a, 'like') ? r : a), null);
  return {best_candidate: fullName(best), candidate_followers: followers(best.id),
    statistic_image_thumb: best.image_thumb, question: data.question.question,
    best_review: top ? top.comment : '', best_review_candidate: top ? fullName(candidate(top.candidate_id)) : '',
    review_likes: top ? count(top, 'like') : 0};
}

const get = {
  '/api/v1/teams.json': () => [200, data.teams.map(({id, name, description, image_thumb}) => ({id, name, description, image_thumb}))],
  '/api/v1/candidates_by_position.json': (q) => [200, data.candidates
    .filter((c) => String(c.team_id) === q.get('team_id') && c.position === q.get('position')).map(candidateJson)],
  '/api/v1/offices.json': (q) => [200, data.offices.filter((o) => String(o.team_id) === q.get('team_id'))
    .map(({name, address, phone, city, state, image_thumb}) => ({name, address, phone, city, state, image_thumb}))],
  '/api/v1/announcements.json': () => [200, data.announcements.map(({id, name, author, image_thumb, date}) => ({id, name, author, image_thumb, date}))],
  '/api/v1/announcement.json': (q) => {
    const n = data.announcements.find((a) => String(a.id) === q.get('announcement_id'));
    return n ? [200, n] : [404, {error: 'announcement'}];
  },
  '/api/v1/question.json': () => [200, {id: data.question.id, question: data.question.question,
    server_date: new Date().toISOString(), reviews: reviews.map(reviewJson)}],
  '/api/v1/token.json': (q) => {
    const c = data.candidates.find((x) => x.email && x.email === q.get('email') && x.password === q.get('password'));
    if (!c) return [401, {error: 'credenciales'}];
    const token = crypto.randomBytes(16).toString('hex');
    tokens.set(token, c.id);
    return [200, {access_token: token}];
  },
  '/api/v1/statistic.json': () => [200, statistic()],
};

const post = {
  '/api/v1/create_user.json': (f) => {
    if (!f.get('mac') || !f.get('registration_id')) return [422, {error: 'mac'}];
    devices.set(f.get('mac'), f.get('registration_id'));
    return [201, {mac: f.get('mac'), registration_id: f.get('registration_id')}];
  },
  '/api/v1/like_candidate.json': (f) => {
    const c = candidate(f.get('candidate_id'));
    if (!c || !f.get('mac')) return [404, {error: 'candidate'}];
    if (!follows.has(c.id)) follows.set(c.id, new Set());
    follows.get(c.id).add(f.get('mac'));
    return [200, {candidate_likes: followers(c.id)}];
  },
  '/api/v1/like_review.json': (f) => vote(f, 'like'),
  '/api/v1/dislike_review.json': (f) => vote(f, 'dislike'),
  '/api/v1/create_review.json': (f) => {
    if (!tokens.has(f.get('token'))) return [401, {error: 'token'}];
    if (f.get('question_id') !== String(data.question.id)) return [404, {error: 'question'}];
    if (!f.get('comment')) return [422, {error: 'comment'}];
    const r = {id: reviews.reduce((m, x) => Math.max(m, x.id), 0) + 1, candidate_id: tokens.get(f.get('token')),
      comment: f.get('comment'), date: new Date().toISOString()};
    reviews.push(r);
    return [201, reviewJson(r)];
  },
};

function candidateFull(id) {
  const c = candidate(id);
  if (!c) return [404, {error: 'candidate'}];
  return [200, Object.assign(candidateJson(c), {information: c.information, candidate_likes: followers(c.id),
    proposals: c.proposals.map(({name, description}) => ({name, description}))})];
}

http.createServer((req, res) => {
  const [rawPath, query = ''] = req.url.split('?');
  const route = rawPath.replace(/\/+/g, '/');
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    if (req.method === 'GET' && route.startsWith('/images/')) {
      const file = path.join(images, path.basename(route));
      if (!fs.existsSync(file)) { res.writeHead(404); res.end(); return; }
      res.writeHead(200, {'Content-Type': 'image/png'});
      res.end(fs.readFileSync(file));
      return;
    }
    const one = route.match(/^\/api\/v1\/candidate\/(\d+)\.json$/);
    let answer;
    if (req.method === 'GET' && one) answer = candidateFull(one[1]);
    else if (req.method === 'GET' && get[route]) answer = get[route](new URLSearchParams(query));
    else if (req.method === 'POST' && post[route]) answer = post[route](new URLSearchParams(body));
    else answer = [404, {error: 'not found'}];
    console.log(req.method, route, query || body, '->', answer[0]);
    res.writeHead(answer[0], {'Content-Type': 'application/json; charset=utf-8'});
    res.end(JSON.stringify(answer[1]));
  });
}).listen(port, '127.0.0.1', () => console.log('Backend stand-in on http://127.0.0.1:' + port));
